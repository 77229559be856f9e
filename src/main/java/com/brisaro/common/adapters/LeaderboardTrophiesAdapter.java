/*
 * Keeps a list of trophy entries that setTrophies replaces and appendTrophies extends with the
 * next page; both refresh the list. getView reuses a recycled row when it is given one and fills
 * rank, name and points from the entry at that position. A tap on a row goes to the listener with
 * that entry.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the trophies leaderboard: rank, name and trophy count, loaded page by page. A tap on a
 * row reports its entry.
 */
public class LeaderboardTrophiesAdapter extends BaseAdapter {
    private final Context context;
    private final IListener_BaseAdapter_LeaderboardTrophies listener;
    private final List<RegularLeaderboardEntry> trophies = new ArrayList<>();

    public LeaderboardTrophiesAdapter(Context context, IListener_BaseAdapter_LeaderboardTrophies listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Passing null clears the list and leaves it empty.
     */
    public void setTrophies(List<RegularLeaderboardEntry> list) {
        trophies.clear();
        appendTrophies(list);
    }

    public void appendTrophies(List<RegularLeaderboardEntry> list) {
        if (list != null) trophies.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trophies.size();
    }

    @Override
    public RegularLeaderboardEntry getItem(int position) {
        return trophies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled and its click listener is replaced, so a tap always reports
        // the entry this row now shows.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_leaderboard_entry, parent, false);
        final RegularLeaderboardEntry entry = getItem(position);
        ((TextView) row.findViewById(R.id.TV_entryPosition)).setText(String.valueOf(entry.rank));
        ((TextView) row.findViewById(R.id.TV_name)).setText(entry.name);
        ((TextView) row.findViewById(R.id.TV_points)).setText(String.valueOf(entry.points));
        row.setOnClickListener(v -> listener.onTrophyClicked(entry));
        return row;
    }

    /**
     * Implemented by the screen that holds the list; it is called from the row's click on the UI
     * thread.
     */
    public interface IListener_BaseAdapter_LeaderboardTrophies {
        void onTrophyClicked(RegularLeaderboardEntry entry);
    }
}
