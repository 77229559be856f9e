/*
 * Shows a league ladder as RecyclerView rows: rank, name, points with a smaller " p" suffix, and a
 * rounded avatar loaded asynchronously. setLeaderboard must run before binding, because it
 * supplies the entries and the zone thresholds, and onBindViewHolder reads entries without a null
 * check. Binding sets the row background from the rank in two passes, and the second pass always
 * replaces the first. It also shows a zone ribbon header at a few fixed positions and uses a
 * "_sticky" background variant for the current user's row. onViewRecycled cancels the avatar load
 * for views being reused.
 */
package com.brisaro.blackjack.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.bumptech.glide.Glide;

import eu.weldaria.games.R;

import java.util.List;

public class LeaguesMmAdapter extends  RecyclerView.Adapter<LeaguesMmAdapter.ViewHolder> {

    /**
     * Null until setLeaderboard is called; getItemCount reports 0 while it is null.
     */
    public List<LadderUserState.LadderUserEntry> entries;
    public final Context context;
    /**
     * -1 while there is no promotion zone.
     */
    public int promotionRank = -1;
    /**
     * -1 when neither zone exists. When only a promotion zone exists it is set to 0 instead, but
     * it is unused because hasDemotion is false.
     */
    public int demotionRank = -1;
    /**
     * Set to the second setLeaderboard argument minus one, so it is -1 when that argument is 0.
     */
    public int lastIndex;
    public boolean hasPromotion = false;
    public boolean hasDemotion = false;
    /**
     * Always the first setLeaderboard argument, even when it is 0.
     */
    public int promotionCount;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout headerParent;
        public MyTextView headerText;
        public LinearLayout itemParent;
        public MyTextView itemRank;
        public MyTextView itemName;
        public MyTextView itemPoints;
        public ImageView itemAvatar;

        public ViewHolder(View view) {
            super(view);

            this.headerParent = (LinearLayout) view.findViewById(R.id.leagues_mm_headerParent);
            this.headerText = (MyTextView) view.findViewById(R.id.leagues_mm_headerTxt);

            this.itemParent = (LinearLayout) view.findViewById(R.id.leagues_mm_itemParent);
            this.itemRank = (MyTextView) view.findViewById(R.id.leagues_mm_itemRank);
            this.itemName = (MyTextView) view.findViewById(R.id.leagues_mm_itemName);
            this.itemPoints = (MyTextView) view.findViewById(R.id.leagues_mm_itemPoints);
            this.itemAvatar = (ImageView) view.findViewById(R.id.leagues_mm_itemAvatar);
        }
    }

    public LeaguesMmAdapter (Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.entries == null ? 0 : this.entries.size();
    }

    @Override
    public void onBindViewHolder (final ViewHolder holder, final int position) {

        boolean myPosition = false;
        // A row is the user's own when its guid matches the profile's general_uid; this picks the
        // "_sticky" backgrounds.
        if (this.entries.get(position).guid == (CommonApplication.getInstance().getUserProfile().general_uid))
            myPosition = true;

        // First pass, using promotionCount and lastIndex. With 3 and 9: rank 2 is promotion, rank
        // 5 is safe, rank 9 is demotion.
        if(this.entries.get(position).rank <= promotionCount) {
            if (myPosition == true)
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_promorow_sticky);
            else
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_promorow);
        }else if(this.entries.get(position).rank > promotionCount && this.entries.get(position).rank < lastIndex) {
            if (myPosition == true)
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_saferow_sticky);
            else
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_saferow);
        }
        else {
            if (myPosition == true)
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_demorow_sticky);
            else
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_demorow);
        }

        holder.itemRank.setText(String.valueOf(this.entries.get(position).rank));
        holder.itemName.setAutoSize(false);
        holder.itemName.setText(this.entries.get(position).name);

        String points = FormatMoney.formatPoints(this.entries.get(position).points);
        SpannableString ss1=  new SpannableString(points+" p");
        // The span covers exactly the two characters " p" at 70% size. For example, "1,250" has
        // length 5, so the span runs from 5 to 7.
        ss1.setSpan(new RelativeSizeSpan(0.7f),points.length(),points.length()+2,0);
        holder.itemPoints.setText(ss1);
        // The second pass runs only for enabled zones, and each of its branches sets the final
        // background. With promotionRank 3 and demotionRank 10, rank 3 is promotion, rank 10 is
        // demotion and rank 5 is safe.
        if(this.entries.get(position).rank <= promotionRank && hasPromotion == true) {
            if (myPosition == true)
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_promorow_sticky);
            else
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_promorow);

            holder.headerParent.setBackgroundResource(R.drawable.leagues_leaderboard_promozone_ribbon);

            // The header is visible only at adapter positions 0, promotionCount and lastIndex.
            // Every other row sets it to GONE so a recycled view does not keep an old ribbon.
            if(position==0 || position==promotionCount ||  position == lastIndex){
                holder.headerText.setText("PROMOTION ZONE");
                holder.headerParent.setVisibility(View.VISIBLE);
            }
            else{
                holder.headerParent.setVisibility(View.GONE);
            }

        }else if(this.entries.get(position).rank >= demotionRank && hasDemotion == true){

            if (myPosition == true)
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_demorow_sticky);
            else
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_demorow);

            holder.headerParent.setBackgroundResource(R.drawable.leagues_leaderboard_demotionzone_ribbon);

            if(position==0 || position==promotionCount ||  position == lastIndex){
                holder.headerText.setText("DEMOTION ZONE");
                holder.headerParent.setVisibility(View.VISIBLE);
            }
            else {
                holder.headerParent.setVisibility(View.GONE);
            }
        }else{
            if (myPosition == true)
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_saferow_sticky);
            else
                holder.itemParent.setBackgroundResource(R.drawable.leagues_mm_saferow);
            
            holder.headerParent.setBackgroundResource(R.drawable.leagues_leaderboard_safezone_ribbon);

            if(position==0 || position==promotionCount ||  position == lastIndex){
                holder.headerText.setText("SAFE ZONE");
                holder.headerParent.setVisibility(View.VISIBLE);
            }
            else{
                holder.headerParent.setVisibility(View.GONE);
            }
        }

        // Width is 0 before the first layout, so a 28dp fallback is converted to pixels. At
        // density 2.0 that gives 56 px and a corner radius of 14.
        int avatarWidth = holder.itemAvatar.getWidth();
        if (0 == avatarWidth)
        {
            avatarWidth = (int)(28.0f * CommonApplication.getInstance().getDisplayMetrics().density);
        }

        // The rounded corner radius is a quarter of the avatar width.
        AsyncDrawableMechanism.loadRoundedImage(holder.itemView.getContext(),
                holder.itemAvatar,
                new GetGeneralUserProfileImageRequest(this.entries.get(position).guid, avatarWidth),
                (int)(avatarWidth * 0.25f)
        );

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor, not the parent's context.
        View itemView = LayoutInflater.from(this.context)
                .inflate(R.layout.leagues_panel_mm_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onViewRecycled (ViewHolder holder)
    {
        // Cancels any pending avatar load so a reused view does not show an earlier row's picture.
        Glide.with(holder.itemView.getContext()).clear(holder.itemAvatar);
    }


    /**
     * A 0 argument means that zone is absent. The four checks cover every case, so exactly one
     * runs. For example, (3, 10) gives promotionCount 3, lastIndex 9, and both zones on with ranks
     * 3 and 10 as the limits. (0, 0) turns both zones off and gives lastIndex -1. No notify call
     * is made, so the caller must refresh the view.
     */
    public void setLeaderboard (List<LadderUserState.LadderUserEntry> theLeaderboard, int unlockDemoteRank, int unlockPromoRank ) {

        this.entries = theLeaderboard;
        this.promotionCount = unlockDemoteRank;
        this.lastIndex = unlockPromoRank - 1;
        if(unlockDemoteRank != 0 &&  unlockPromoRank != 0) {
            this.hasPromotion = true;
            this.hasDemotion = true;
            this.promotionRank = unlockDemoteRank;
            this.demotionRank = unlockPromoRank;
        }
        if(unlockDemoteRank   != 0  &&  unlockPromoRank  == 0){
            this.hasPromotion = true;
            this.hasDemotion = false;
            this.promotionRank = unlockDemoteRank;
            this.demotionRank = unlockPromoRank;
        }
        if(unlockDemoteRank  == 0  &&  unlockPromoRank  != 0){
            this.hasPromotion = false;
            this.hasDemotion = true;
            this.promotionRank = -1;
            this.demotionRank = unlockPromoRank;
        }
        if(unlockDemoteRank  == 0  &&  unlockPromoRank  == 0) {
            this.hasPromotion = false;
            this.hasDemotion = false;
            this.promotionRank = -1;
            this.demotionRank = -1;
        }
    }

}
