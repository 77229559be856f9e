/*
 * Holds the entries of one leaderboard, page by page, and builds a fresh row view for each
 * position on every getView call. setData replaces the list and records the tab, appendResponse
 * adds the next page, and clear also forgets the header view. Each player row that getView builds
 * may become the header view that getHeaderView hands out. A tap on a row sends the entry's user
 * id to the listener.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.interfaces.IListener_LeaderboardsDialog;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.UserName;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a weekly leaderboard: rank, picture, name and points. An entry without a user is the
 * gap after the top ten and shows as an empty row. The current user's row is kept as the header
 * view (the first row until it is found), and a tap on a player's row asks for that profile.
 */
public class LeaderboardAdapter extends BaseAdapter {
    private final Context context;
    private final IListener_LeaderboardsDialog listener;
    /**
     * Filled in server order; a position is only an index into this list, so the rank shown comes
     * from the entry, not from the position.
     */
    private final List<LeaderboardEntry> entries = new ArrayList<>();
    private LeaderboardsDialog.enumTAB_COMBINATIONS tab;
    /**
     * Null after clear; it is set only inside getView, so it stays null until a player row has
     * been built.
     */
    private View headerView;

    public LeaderboardAdapter(Context context, IListener_LeaderboardsDialog listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts a new leaderboard: the old entries are dropped before the response's entries are
     * added.
     */
    public void setData(LeaderboardResponse response, LeaderboardsDialog.enumTAB_COMBINATIONS tab) {
        this.tab = tab;
        entries.clear();
        appendResponse(response);
    }

    public void appendResponse(LeaderboardResponse response) {
        // A null response, or one without entries, adds nothing but still refreshes the list.
        if (response != null && response.entries != null) entries.addAll(response.entries);
        notifyDataSetChanged();
    }

    public void clear() {
        entries.clear();
        headerView = null;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public LeaderboardEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row and the adapter itself
        // never rebinds the row held in headerView to another position.
        View row = LayoutInflater.from(context).inflate(R.layout.item_leaderboard_entry, parent, false);
        final LeaderboardEntry entry = getItem(position);
        // A gap entry with no user gets an invisible row with no click listener, which keeps its
        // space in the list.
        if (entry.generalUserLightResponse == null) {
            row.setVisibility(View.INVISIBLE);
            return row;
        }
        ((TextView) row.findViewById(R.id.TV_entryPosition)).setText(String.valueOf(entry.rank));
        ((TextView) row.findViewById(R.id.TV_name)).setText(UserName.formatName(entry.generalUserLightResponse));
        ((TextView) row.findViewById(R.id.TV_points)).setText(FormatMoney.formatPoints(entry.points) + " pts");
        ImageView avatar = (ImageView) row.findViewById(R.id.IMG_avatar);
        AsyncDrawableMechanism.loadImage(context, avatar, new GetGeneralUserProfileImageRequest(entry.generalUserLightResponse.id, context.getResources().getDisplayMetrics().densityDpi));
        // Compares the entry's user id with the logged-in user's id from the main response; a
        // match gets the highlighted background, and any other row gets none.
        boolean isMe = entry.generalUserLightResponse.id == CommonApplication.getInstance().getMainResponse().general_uid;
        row.findViewById(R.id.FrameLayout_entryColors).setBackgroundResource(isMe ? R.drawable.roundedrectangle_entry : 0);
        // The first player row built becomes the header; a later row of the current user replaces
        // it, and each rebuild of that user's row replaces it again.
        if (isMe || headerView == null) headerView = row;
        row.setOnClickListener(v -> listener.onProfileRequested(entry.generalUserLightResponse.id));
        return row;
    }
}
