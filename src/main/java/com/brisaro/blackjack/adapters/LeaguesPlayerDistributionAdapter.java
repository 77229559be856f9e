/*
 * Shows one row per league with its name, badge, user count and a horizontal bar whose scaleX
 * grows with the count, and highlights the league given as highlightedLeagueId. updateStats builds
 * items as (stat, animated) pairs, with league i at index i-1, and gives zero users to leagues
 * missing from the server list. When a row whose flag is false is bound, its bar grows from almost
 * nothing and the flag is written back to items. Later rebinds of that row then set the final
 * scale directly.
 */
package com.brisaro.blackjack.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.responses.LeagueStatsResponse;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list showing how players are distributed among the leagues
 */
public class LeaguesPlayerDistributionAdapter extends RecyclerView.Adapter<LeaguesPlayerDistributionAdapter.ViewHolder_PlayerDistribution> {

        /*

            variables

         */
    public List<Pair<LeagueStatsResponse.LeagueStat, Boolean>> items;

    // context is needed for the strings, images and colors taken from resources
    public Context context;

    // the league which we belong to
    public final int highlightedLeagueId;

    /**
     * Number of rows updateStats appends, one per league id from 1 upward.
     */
    public final int leagueCount;

    public LeaguesPlayerDistributionAdapter(Context context, int highlightedLeagueId, int leagueCount) {
        this.context = context;
        this.items = new ArrayList<>();
        this.highlightedLeagueId = highlightedLeagueId;
        this.leagueCount = leagueCount;
    }

    /*

        ViewHolder

     */
    // ViewHolder for items inside the list
    public class ViewHolder_PlayerDistribution extends RecyclerView.ViewHolder {

        /*
            Views
         */
        public MyTextView leagueNameText;
        public ImageView badge;
        public MyTextView amountUsersText;
        public ImageView bar;
        public ImageView highlight;
        public ImageView background;

        public ViewHolder_PlayerDistribution(View v) {
            super(v);
            bindViews(v);
        }

        /*

            Bind Views

         */
        public final void bindViews(View v) {
            leagueNameText      = (MyTextView)  v.findViewById(R.id.leaguesPlayerDistributionItem_tvLeagueName);
            badge               = (ImageView)   v.findViewById(R.id.leaguesPlayerDistributionItem_ivLeagueBadge);
            amountUsersText     = (MyTextView)  v.findViewById(R.id.leaguesPlayerDistributionItem_tvAmountUsersInLeague);
            bar                 = (ImageView)   v.findViewById(R.id.leaguesPlayerDistributionItem_ivBar);
            highlight           = (ImageView)   v.findViewById(R.id.leaguesPlayerDistributionItem_ivHighlight);
            background          = (ImageView)   v.findViewById(R.id.leaguesPlayerDistributionItem_ivBackground);
        }


        /*

            Binding

         */
        public void bind(Pair<LeagueStatsResponse.LeagueStat, Boolean> value) {
            /*
                set texts
             */
            leagueNameText.setText(value.first.leagueId + ". " +context.getResources()
                    .getStringArray(R.array.leaguesBadgeString)[value.first.leagueId].toUpperCase());

            // Both resource arrays are indexed by leagueId itself, not leagueId-1, so they need an
            // entry at every id up to leagueCount. The TypedArray is recycled once the id is read,
            // and getResourceId yields -1 when the slot holds no resource.
            TypedArray imgs = context.getResources().obtainTypedArray(R.array.leaguesBadgeImages);
            badge.setImageResource(imgs.getResourceId(value.first.leagueId, -1));
            imgs.recycle();
            amountUsersText.setText(FormatMoney.formatAmount(value.first.totalUsers));

            // Calculate bar size
            float x = calculateBarScale(value.first);

            // On the first bind of a row, the bar starts at 0.005 and animates. The pair is
            // replaced, since Pair fields are final, to mark it animated, so a rebind from
            // scrolling sets the scale without replaying.
            if (value.second == false) {
                bar.setScaleX(0.005f);
                animateBar(bar, x);
                items.set(getAdapterPosition(), new Pair<>(items.get(getAdapterPosition()).first, true));
            } else {
                bar.setScaleX(x);
            }

            // The own league shows the highlight image, hides the plain background and uses the
            // highlight color for its name; other leagues get the reverse and white names.
            if (value.first.leagueId == highlightedLeagueId) {
                highlight.setVisibility(View.VISIBLE);
                leagueNameText.setTextColor(context.getResources().getColor(R.color.player_distribution_in_leagues_text_highlight));
                amountUsersText.setTextColor(context.getResources().getColor(R.color.player_distribution_in_leagues_text_color));
                background.setVisibility(View.GONE);
            } else {
                highlight.setVisibility(View.GONE);
                leagueNameText.setTextColor(Color.WHITE);
                amountUsersText.setTextColor(context.getResources().getColor(R.color.player_distribution_in_leagues_text_color));
                background.setVisibility(View.VISIBLE);
            }

            Utilities.applyTextShadows(context, leagueNameText, amountUsersText);

        }

        // Maps the number of users in a league to the horizontal scale of its bar
        public final float calculateBarScale(LeagueStatsResponse.LeagueStat stat) {
            // Piecewise linear, with the slope per user falling as counts grow: 1/5000 below 500
            // users, 1/10000 up to 2000, 1/40000 up to 10000, 1/200000 up to 60000, then
            // 1/1000000. Examples: 300 users give 0.11, 25000 give 0.625 and 70000 give 0.91;
            // above 159000 users the scale clamps to 1.0.
            float x;
            if (stat.totalUsers > 60000) {
                x = ((stat.totalUsers - 60000) / 1000000f) + 0.9f;
                if (x > 0.999f) x = 1.0f;
            } else if (stat.totalUsers > 40000) {
                x = ((stat.totalUsers - 40000) / 200000f) + 0.8f;
            } else if (stat.totalUsers > 30000) {
                x = ((stat.totalUsers - 30000) / 200000f) + 0.7f;
            } else if (stat.totalUsers > 20000) {
                x = ((stat.totalUsers - 20000) / 200000f) + 0.6f;
            } else if (stat.totalUsers > 10000) {
                x = ((stat.totalUsers - 10000) / 200000f) + 0.5f;
            } else if (stat.totalUsers > 6000) {
                x = ((stat.totalUsers - 6000) / 40000f) + 0.4f;
            } else if (stat.totalUsers > 2000) {
                x = ((stat.totalUsers - 2000) / 40000f) + 0.3f;
            } else if (stat.totalUsers > 1000) {
                x = ((stat.totalUsers - 1000) / 10000f) + 0.2f;
            } else if (stat.totalUsers > 500) {
                x = ((stat.totalUsers - 500) / 10000f) + 0.15f;
            } else {
                x = (stat.totalUsers / 5000f) + 0.05f;
                // Zero users give exactly 0.05, so the floor only applies to a negative count.
                if (x < 0.05f) x = 0.05f;
            }
            return x;
        }

        public final void animateBar(ImageView bar, float x) {
            AnimatorSet animatorSet = new AnimatorSet();

            // Starts from the bar's current scale, 0.005 on a first bind, waits 333 ms, then eases
            // out over 833 ms to x.
            ObjectAnimator enlarge = ObjectAnimator.ofFloat(bar, "scaleX", bar.getScaleX(), x).setDuration(833);
            enlarge.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
            enlarge.setStartDelay(333);

            animatorSet.playTogether(enlarge);
            animatorSet.start();
        }
    }

    /*

        List Methods

     */
    public void updateStats(List<LeagueStatsResponse.LeagueStat> newStats , boolean resetAnimations, boolean invalidate) {
        // Appends one zero-user, not-yet-animated pair per league, so leagues absent from newStats
        // still get a row; the replacements below index the first leagueCount items.
        for (int i=1; i<=leagueCount; i++) {
            items.add(new Pair<>(new LeagueStatsResponse.LeagueStat(i, 0), false));
        }
        // update list
        for (int i=0; i < newStats.size(); i++) {
            int leagueId = newStats.get(i).leagueId;
            // leagueId must lie in 1 to leagueCount. With resetAnimations every flag is set to
            // false, so each bar animates again on its next bind; otherwise the flag is kept.
            boolean animated = !resetAnimations && items.get(leagueId - 1).second;
            items.set(leagueId - 1, new Pair<>(new LeagueStatsResponse.LeagueStat(leagueId, newStats.get(i).totalUsers), animated));
        }
        // in invalidate specified, invalidate dataset
        if (invalidate) notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // There is a single row layout, so every position uses type 0.
        return 0;
    }

    public void clearItems(boolean invalidate) {
        // updateStats appends rows, so clearing first keeps the list at leagueCount entries.
        if (items != null) items.clear();
        // in invalidate specified, invalidate dataset
        if (invalidate) notifyDataSetChanged();

    }
    /*

        ViewHolder Methods

     */
    @Override
    public ViewHolder_PlayerDistribution onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leagues_player_distribution_item, parent, false);
        return new ViewHolder_PlayerDistribution(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder_PlayerDistribution holder, int position) {

        // bind may write the animated flag back into items at this position.
        holder.bind(items.get(position));

    }
}
