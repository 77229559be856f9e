/*
 * Feeds a RecyclerView of league leaderboard rows built from a LadderUserState, with null
 * placeholders in entries that render as a safe-zone ribbon and a demotion-zone ribbon.
 * updateState copies the server entries and decides which zones exist from the promoted-user count
 * and the first demotion rank. It then inserts the placeholders, refreshes and scrolls to the
 * player's adjusted position. getItemViewType maps the two stored ribbon positions to types 1 and
 * 2 and every other position to a leaguer row, which ViewHolder_Leaguer paints by rank zone and by
 * whether the row is the current user. Avatars are requested when a row is attached and cleared
 * when it detaches, and updatePoolPrizes grows each entry's prize so rebound rows animate toward
 * the new value.
 */
package com.brisaro.blackjack.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.WrapperForTextViewAnimation;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adapter that will underlie RecyclerViews which display the Leaguers pool of the leagues feature
 */
public class LeaguesMmLeaderboardsDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   {

    /**
     * Receives the guid of the tapped leaguer; only leaguer rows (view type 0) have a click
     * listener, set up in ViewHolder_Leaguer.
     */
    public static interface IListener_LeaguesLobbyDialogAdapter {
        void onLeaguerClicked(long leaguerId);
    }

    /*
        Views
     */
    public class ViewHolder_Leaguer extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public ImageView statsBackground;
        public MyTextView rankText;
        public ImageView avatar;
        public MyTextView nameText;
        public MyTextView pointsText;
        public MyTextView pointsToWinText;

        /**
         * Drives pointsToWinText, which shows the entry's current prize rather than its points.
         */
        public WrapperForTextViewAnimation pointsAnimation;

        public ViewHolder_Leaguer(View itemView) {
            super(itemView);
            setupClickListener(itemView);
            bindViews(itemView);
            // Must run after bindViews, because it wraps pointsToWinText and would otherwise wrap
            // null.
            configAnimationsAndObservers();
        }

        /*

        ListenerS

         */

        public final void setupClickListener(View itemView) {
            // The listener resolves the adapter position at click time, so a recycled holder
            // reports the entry it currently shows.
            View actual = itemView.findViewById(R.id.leagues_itemLeaguer_CONTAINER_parent);
            actual.setOnClickListener(v -> onItemClicked());
        }

        /*

                BINDING

         */
        public final void bindViews(View itemView) {
            container = (ViewGroup) itemView.findViewById(R.id.leagues_itemLeaguer_CONTAINER_parent);
            statsBackground = itemView.findViewById(R.id.leagues_itemLeaguer_ivLeaguerStatsBackground);
            rankText = (MyTextView) itemView.findViewById(R.id.leagues_itemLeaguer_tvPlayerRank);
            avatar = (ImageView) itemView.findViewById(R.id.leagues_itemLeaguer_ivPlayerAvatar);
            nameText = (MyTextView) itemView.findViewById(R.id.leagues_itemLeaguer_tvPlayerName);
            pointsText = (MyTextView) itemView.findViewById(R.id.leagues_itemLeaguer_tvPlayerPoints);
            pointsToWinText = (MyTextView) itemView.findViewById(R.id.leagues_itemLeaguer_tvPlayerChipsToWin);
        }


        /*
            Animations and observers
         */
        private void configAnimationsAndObservers() {
            pointsAnimation = new WrapperForTextViewAnimation(pointsToWinText, true);
        }
        public void animatePointsValue(long newPointsVal){
            // Tweens from the value currently shown in the text to newPointsVal over 333 ms with a
            // long evaluator, so a rebind after updatePoolPrizes counts up from the old prize
            // instead of jumping.
            ObjectAnimator anim = ObjectAnimator.ofObject(pointsAnimation,
                    pointsAnimation.getPropertyName(),
                    TypeEvaluators.LONG_EVALUATOR,
                    pointsAnimation.getTvValue(),
                    newPointsVal).setDuration(333);
            anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            anim.start();
        }
        /*

        BINDING

         */
        public void bind(LadderUserState.LadderUserEntry res) {

            if (res != null) {
                // The row is the signed-in user's when the entry guid matches general_uid from the
                // main response; such rows get the sticky variant of each zone background.
                boolean self = res.guid == CommonApplication.getInstance().getMainResponse().general_uid;

                // Get background according to rank
                if (res.rank <= promotionZoneEnd && hasPromotionZone) {
                    // Use promotionzone background image and also active status if needed
                    if (self) {
                        // Promotion is tested before demotion, and safe is the fallback. Example:
                        // with promotionZoneEnd 3 and demotionZoneStart 8, rank 2 gets a promotion
                        // image, rank 8 a demotion image and rank 5 a safe-zone image.
                        statsBackground.setImageResource(R.drawable.leagues_leaderboard_promozone_listrow_sticky);
                    } else {
                        statsBackground.setImageResource(R.drawable.leagues_leaderboard_promozone_listrow);
                    }
                } else if (res.rank >= demotionZoneStart && hasDemotionZone ) {
                    // Use demotionzone background image and also active status if needed
                    if (self) {
                        statsBackground.setImageResource(R.drawable.leagues_leaderboard_demotionzone_listrow_sticky);
                    } else {
                        statsBackground.setImageResource(R.drawable.leagues_leaderboard_demotionzone_listrow);
                    }
                } else {
                    // Use safezone background image and also active status if needed
                    if (self) {
                        statsBackground.setImageResource(R.drawable.leagues_leaderboard_safezone_listrow_sticky);
                    } else {
                        statsBackground.setImageResource(R.drawable.leagues_leaderboard_safezone_listrow);
                    }

                }

                // Set rank text and name text
                rankText.setText(String.valueOf(res.rank));


                nameText.setText(res.name);

                // Set points text
                pointsText.setText(FormatMoney.formatAmount(res.points) + (res.points == 1L ? " pt" : " pts"));

                Utilities.applyTextShadows(context, rankText, nameText, pointsText, pointsToWinText);

                // Animate the prize value
                if (res.prizeInfo != null) animatePointsValue(res.prizeInfo.currentPrize);
            }
        }
        /*
            LISTENER
         */

        public void onItemClicked() {
            // getAdapterPosition is -1 while the holder has no position, so the range check keeps
            // a late click from indexing entries out of bounds.
            if (mListener != null && getAdapterPosition() >= 0 && getAdapterPosition() < entries.size()) {
                LadderUserState.LadderUserEntry e = entries.get(getAdapterPosition());
                mListener.onLeaguerClicked(e.guid);
            }
        }

        /*
            Avatar
        */
        public void loadAvatar(LadderUserState.LadderUserEntry res) {
            int avatarWidth = avatar.getWidth();
            // Before layout the view width is 0, so the code falls back to 28 dp scaled by display
            // density. For example, density 3 gives 84 px, and the quarter-width factor below then
            // gives a corner radius of 21 px.
            if (avatarWidth == 0) avatarWidth = (int) (CommonApplication.getInstance().getDisplayMetrics().density * 28);
            AsyncDrawableMechanism.loadRoundedImage(context,
                                                    avatar,
                                                    new GetGeneralUserProfileImageRequest(res.guid, avatarWidth),
                                                    (int) (avatarWidth * 0.25f) );
        }
    }
    /*
        Interfaces
     */
    // Listener
    public final IListener_LeaguesLobbyDialogAdapter mListener;


    /*
        Other Objects
     */
    // Context is needed for text styling and avatar loading
    public Context context;
    // RecyclerView is needed for scrolling
    public RecyclerView recyclerView;



    /*
        Variables
     */
    public List<LadderUserState.LadderUserEntry> entries;

    /**
     * Index in entries of the safe ribbon placeholder, or -1 when there is none; getItemViewType
     * compares positions against it, and -1 never matches a real index.
     */
    public int safeRibbonPosition = -1;
    /**
     * Index of the demotion ribbon placeholder, with the same -1 convention.
     */
    public int demotionRibbonPosition = -1;
    /**
     * Set by updateState; when a flag is false, bind, isPromotionItem, isDemotionZone and
     * scrollToAdjustedPosition ignore that zone's rank bound.
     */
    public boolean hasPromotionZone = false;
    public boolean hasDemotionZone = false;


    /**
     * Last promoted rank, taken from numOfPromotedUsers, and also the index where the safe ribbon
     * is inserted; -1 when there is no promotion zone.
     */
    public int promotionZoneEnd = -1;
    /**
     * First rank of the demotion zone, from startingDemotionRank; it is 0 or -1 when there is no
     * demotion zone.
     */
    public int demotionZoneStart = -1;


    /*
        Constructor
     */
    public LeaguesMmLeaderboardsDialogAdapter(Context context, RecyclerView recyclerView, IListener_LeaguesLobbyDialogAdapter listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.mListener = listener;
        // entries starts empty, so getItemCount is 0 until updateState fills it.
        this.entries = new ArrayList<>();
    }



    /*
        Interaction
     */
    public void clearEntries(boolean invalidate) {
        // Ribbon positions are left as they are; every branch of updateState sets them again.
        entries.clear();
        if (invalidate) notifyDataSetChanged();
    }

    public boolean isDemotionZone(int position) {
        // Ribbon rows hold null and are never in the demotion zone; position must be a valid
        // index, or get throws.
        if(entries.get(position) == null ) return false;
        // Get current rank
        int rank = entries.get(position).rank;
        return hasDemotionZone && rank >= demotionZoneStart;
    }

    public boolean isPromotionItem(int position) {
        // Check if is still Safe Ribbon
        if (position == safeRibbonPosition) return true;
        if (entries.get(position) == null ) return false;

        // Get current rank
        int rank = entries.get(position).rank;
        return hasPromotionZone && rank <= promotionZoneEnd;
    }

    public final void setDemotionRibbonPosition(int newPos) {
        demotionRibbonPosition = newPos;
    }
    public final void setSafeRibbonPosition(int newPos) {
        safeRibbonPosition = newPos;
    }

    /**
     * The offset added to newPos is one plus the number of ribbons above the target, chosen from
     * the zone flags and rank bounds. Example: with both zones, promotionZoneEnd 3 and
     * demotionZoneStart 8, newPos 9 takes the demotion branch and scrolls to 12.
     */
    public final void scrollToAdjustedPosition(int newPos) {
        if (hasPromotionZone && hasDemotionZone){
            if (newPos <= promotionZoneEnd) {
                // player is going to be between 2nd entry and Safe Ribbon so safe ribbon should be offsetted by 1
                recyclerView.smoothScrollToPosition(newPos + 1);
            } else if (newPos >= demotionZoneStart){
                // player is going to be between Demotion Ribbon and penultimate entry so demotion ribbon should be offsetted by 3
                recyclerView.smoothScrollToPosition(newPos + 3);
            } else {
                // player is going to be between Safe Ribbon and Demotion ribbon so demotion ribbon should be offsetted by 2
                recyclerView.smoothScrollToPosition(newPos + 2);
            }

        } else if(hasPromotionZone && !hasDemotionZone) {
            if (newPos <= promotionZoneEnd) {
                // player is going to be between 2nd entry and Safe Ribbon so safe ribbon should be offsetted by 1
                recyclerView.smoothScrollToPosition(newPos + 1);
            } else {
                // player is going to be between Safe Ribbon and penultimate entry so position should be offsetted by 2
                recyclerView.smoothScrollToPosition(newPos + 2);
            }
        } else if(!hasPromotionZone && hasDemotionZone) {
            if (newPos >= demotionZoneStart){
                // player is going to be between Demotion Ribbon and penultimate entry so demotion ribbon should be offsetted by 2
                recyclerView.smoothScrollToPosition(newPos + 2);
            } else {
                // player is going to be between 2nd entry and Demotion ribbon so demotion ribbon should be offsetted by 1
                recyclerView.smoothScrollToPosition(newPos + 1);
            }
        }  else {
            // No zones means no ribbons, so only the base offset of 1 applies.
            recyclerView.smoothScrollToPosition(newPos + 1);
        }
    }

    public void updateState(LadderUserState state, boolean invalidate) {
        // A null entry list leaves the adapter untouched, with no refresh and no scroll.
        if (state.entries == null) return;
        // update list
        entries = new ArrayList<>(state.entries);

        // In case both promotion and demotion zone exist
        if (state.numOfPromotedUsers != 0 && state.startingDemotionRank != 0) {
            // The four conditions are mutually exclusive, so exactly one branch runs, and each
            // branch sets both flags, both bounds and both ribbon positions.
            hasDemotionZone = true;
            hasPromotionZone = true;
            promotionZoneEnd = state.numOfPromotedUsers;
            demotionZoneStart = state.startingDemotionRank;
            // entries was just replaced with a copy of the server list, so ribbons are inserted
            // into a fresh list and never pile up across updates; state.entries itself is not
            // changed.
            insertPromotionAndDemotionRibbons();

            // in case only promotion zone exists
        }if (state.numOfPromotedUsers != 0 && state.startingDemotionRank == 0) {
            hasPromotionZone = true;
            hasDemotionZone = false;
            promotionZoneEnd = state.numOfPromotedUsers;
            // Stays 0 here, because startingDemotionRank is 0 in this branch.
            demotionZoneStart = state.startingDemotionRank;
            insertPromotionRibbon();

            // in case only demotion zone exists
        }if (state.numOfPromotedUsers == 0 && state.startingDemotionRank != 0) {
            hasPromotionZone = false;
            hasDemotionZone = true;
            promotionZoneEnd = -1;
            demotionZoneStart = state.startingDemotionRank;
            insertDemotionRibbon();

            // in case no promotion or demotion zones exist
        } if (state.numOfPromotedUsers == 0 && state.startingDemotionRank == 0) {
            hasPromotionZone = false;
            hasDemotionZone = false;
            promotionZoneEnd = -1;
            demotionZoneStart = -1;
            resetRibbons();
        }

        if (invalidate) notifyDataSetChanged();
        // The scroll happens even when invalidate is false, using the position supplied in the
        // state.
        if (recyclerView != null) {
            scrollToAdjustedPosition(state.position);
        }
    }

    public final void resetRibbons() {
        setSafeRibbonPosition(-1);
        setDemotionRibbonPosition(-1);
    }
    public final void insertDemotionRibbon() {
        // The ribbon goes at index demotionZoneStart-1, ahead of the first demoted rank when
        // entries hold ranks 1, 2, 3 and so on in order. With fewer entries than
        // demotionZoneStart, no ribbon is shown.
        if (entries.size() < demotionZoneStart) {
            setSafeRibbonPosition(-1);
            setDemotionRibbonPosition(-1);
        } else {
            setSafeRibbonPosition(-1);
            setDemotionRibbonPosition(demotionZoneStart - 1);
            entries.add(demotionRibbonPosition, null);
        }
    }
    public final void insertPromotionRibbon() {
        // Requires at least one entry past the promoted ranks. For example, promotionZoneEnd 3
        // with 10 entries inserts null at index 3, right after ranks 1 to 3.
        if (entries.size() > promotionZoneEnd) {
            setSafeRibbonPosition(promotionZoneEnd);
            setDemotionRibbonPosition(-1);
            entries.add(safeRibbonPosition, null);
        } else {
            setSafeRibbonPosition(-1);
            setDemotionRibbonPosition(-1);
        }
    }
    public final void insertPromotionAndDemotionRibbons() {
        // Without an entry beyond the promoted ranks, neither ribbon is inserted, even when a
        // demotion zone exists.
        if (entries.size() > promotionZoneEnd) {
            if (entries.size() < demotionZoneStart) {
                // We can only render the promotion ribbon
                setSafeRibbonPosition(promotionZoneEnd);
                setDemotionRibbonPosition(-1);
                entries.add(safeRibbonPosition, null);
            } else {
                // The safe null is inserted first and shifts later entries by one, so the demotion
                // null is added at demotionZoneStart rather than minus 1. Example: 10 entries with
                // bounds 3 and 8 get null at 3, then null at 8, just before rank 8, which now sits
                // at index 8.
                setSafeRibbonPosition(promotionZoneEnd);
                setDemotionRibbonPosition(demotionZoneStart);
                entries.add(safeRibbonPosition, null);
                entries.add(demotionRibbonPosition, null);
            }
        } else {
            setSafeRibbonPosition(-1);
            setDemotionRibbonPosition(-1);
        }
    }

    public void updatePoolPrizes(boolean invalidate) {
        for (int i=0; i<entries.size(); i++) {
            try {
                // An incStep above 0.5 makes Math.round add at least 1: incStep 2.4 adds 2, and
                // 0.4 adds nothing. A failure is logged for that entry only, so the loop
                // continues.
                if (entries.get(i) != null && (entries.get(i).prizeInfo != null) && (entries.get(i).prizeInfo.incStep > 0.5)) {
                    int pool = Math.round(entries.get(i).prizeInfo.incStep);
                    entries.get(i).prizeInfo.currentPrize += pool;
                }
            } catch (Exception e) {
                Log.d("leagues", "updatePoolPrize: ", e);
            }
        }
        // Rebinding after the increase makes each leaguer row animate from its shown prize to the
        // new one.
        if (invalidate) notifyDataSetChanged();
    }
    /*
        Adapter Methods
     */
    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int pos) {
        // Ribbon placeholders fall back to their position as id, and leaguer rows use the entry's
        // hashCode.
        if(entries.get(pos) != null) {
            return entries.get(pos).hashCode();
        } else {
            return pos;
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // Type 1 is the safe ribbon, type 2 the demotion ribbon and type 0 a leaguer row.
        if (pos == safeRibbonPosition) return 1;
        if (pos == demotionRibbonPosition) return 2;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Ribbon holders have fixed layouts and nothing to bind.
        if (holder.getItemViewType() == 0){
            ViewHolder_Leaguer viewHolder_leagueLeaguer = (ViewHolder_Leaguer) holder;
            viewHolder_leagueLeaguer.bind(entries.get(pos));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                View leaguerRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.leagues_leaguer_item, parent, false);
                return new ViewHolder_Leaguer(leaguerRow);
            case 1:
                View safeRibbonRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.leagues_ribbon_safezone_item, parent, false);
                return new ViewHolder_SafeRibbon(safeRibbonRow);
            case 2:
                View demotionRibbonRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.leagues_ribbon_demotionzone_item, parent, false);
                return new ViewHolder_DemotionRibbon(demotionRibbonRow);
        }
        // Reached only for a type other than 0, 1 or 2, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The avatar is requested on every attach and cleared on detach, so a row that is off
        // screen holds no image. The entry is looked up at the holder's current adapter position.
        if (holder instanceof ViewHolder_Leaguer){
            ViewHolder_Leaguer viewHolder = (ViewHolder_Leaguer) holder;
            LadderUserState.LadderUserEntry res = entries.get(viewHolder.getAdapterPosition());
            viewHolder.loadAvatar(res);
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof ViewHolder_Leaguer){
            ViewHolder_Leaguer viewHolder = (ViewHolder_Leaguer) holder;
            viewHolder.avatar.setImageDrawable(null);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }





    /*
        View Holders
     */
    public class ViewHolder_DemotionRibbon extends RecyclerView.ViewHolder {
        public ViewHolder_DemotionRibbon(View itemView) {
            super(itemView);

        }

    }

    public class ViewHolder_SafeRibbon extends RecyclerView.ViewHolder {
        public ViewHolder_SafeRibbon(View itemView) {
            super(itemView);


        }

    }
}
