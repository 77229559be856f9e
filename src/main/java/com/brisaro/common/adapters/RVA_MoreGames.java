/*
 * Feeds a RecyclerView of games, each row showing a title, a bonus line, install badges or a
 * locked overlay, and an icon loaded asynchronously. Data comes from one of two lists set through
 * setGameList or setPalsGameList; each setter clears the other list, and getItemCount and bindItem
 * both check the game list first. Rows alternate between two layouts by position parity, and one
 * holder type fills either layout through the same view ids. A tap pulses the icon and, once the
 * animation ends, reports the bound position to the listener.
 */
package com.brisaro.common.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.MoreGamesDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.requests.GetGameIconRequest;
import com.brisaro.common.platform.requests.GetPalsGameIconRequest;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import java.util.List;

public class RVA_MoreGames extends RecyclerView.Adapter<RVA_MoreGames.ViewHolder_MoreGames> {

    /********************************
     * LAYOUTS
     ********************************/
    public final static int LAYOUT_EVEN = R.layout.h0;
    /**
     * Even positions inflate LAYOUT_EVEN and odd ones LAYOUT_ODD; both must contain every id
     * looked up in bindViews, since the bind methods use those views without null checks.
     */
    public final static int LAYOUT_ODD = R.layout.i0;

    /********************************
     * VARS
     ********************************/

    public final int VIEW_TYPE_EVEN = 0;
    /**
     * View type codes returned by getItemViewType and matched as switch labels in
     * onCreateViewHolder.
     */
    public final int VIEW_TYPE_ODD = 1;
    public Context context;
    public MoreGamesDialog.IMoreGamesDialog_Contract listener;
    /**
     * Fetched once in the constructor and reused by the install check for every full-list row.
     */
    public PackageManager packageManager;
    public List<ReleasedAppResponse> gameList;
    public List<PalsUserAppResponse> palsGameList;
    /**
     * bonus and bonusDivisor come from the last setter call and feed getBonusPercent for every
     * row.
     */
    public int bonus;
    public int bonusDivisor;

    /********************************
     * VIEW HOLDER
     ********************************/

    public class ViewHolder_MoreGames extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder; each bind then rewrites their text, visibility and
         * click handlers for whichever position the holder is given.
         */
        public View container;

        public RelativeLayout root;
        public ImageView platformIcon;
        public ImageView gameIcon;
        public MyTextView titleText;
        public MyTextView bonusText;
        public ImageView badgeIcon;
        public MyTextView badgeText;
        public FrameLayout lockedOverlay;
        public ViewHolder_MoreGames(View itemView) {
            super(itemView);

            this.container = itemView;
            bindViews(itemView);
        }

        public final void bindViews(View container) {
            root = container.findViewById(R.id.L6);
            platformIcon = container.findViewById(R.id.J6);
            gameIcon = container.findViewById(R.id.E6);
            titleText = container.findViewById(R.id.I6);
            bonusText = container.findViewById(R.id.H6);
            badgeIcon = container.findViewById(R.id.F6);
            badgeText = container.findViewById(R.id.G6);
            lockedOverlay = container.findViewById(R.id.D6);
        }

        /**
         * The data source is chosen on each call, so a holder created under one list binds
         * correctly after the adapter switches to the other.
         */
        public void bindItem(int position){
            if(isGameListPresent()) bindGameItem(position);
            else bindPalsItem(position);
        }

        /**
         * Binds a row from the full game list: the install state picks the prefix and whether the
         * badge or the locked overlay shows, then the bonus line is coloured in two spans.
         */
        public final void bindGameItem(final int position){
                titleText.setText(getGameList().get(position).title);

                Boolean hasGameInstalled = false;
                // If the install check throws a RuntimeException it is logged, and the row is
                // treated as not installed.
                try {
                    hasGameInstalled = CommonApplication.getInstance().isPackageInstalled(getGameList().get(position).released_game_package, packageManager);
                } catch (RuntimeException e) {
                    CommonApplication.getInstance().logException(e);
                }

                String descriptionPrefix;
                if(!hasGameInstalled) {
                    descriptionPrefix = "Boost your bonus by ";
                    badgeIcon.setVisibility(View.GONE);
                    badgeText.setVisibility(View.GONE);
                    lockedOverlay.setVisibility(View.VISIBLE);
                } else {
                    descriptionPrefix = "Daily bonus ";
                    badgeIcon.setVisibility(View.VISIBLE);
                    badgeText.setVisibility(View.VISIBLE);
                    lockedOverlay.setVisibility(View.GONE);
                }

                String bonusString = getBonusPercent() + "%";

                // The two spans split at the prefix length: for "Daily bonus " (12 chars) and
                // "5%", characters 0 to 12 are white and 12 to 14 take the colour resource.
                Spannable text = new SpannableString(descriptionPrefix + bonusString);
                text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, descriptionPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.e, null)), descriptionPrefix.length(), descriptionPrefix.length() + bonusString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bonusText.setText(text);

                // getBonusPercent returns -1 when bonus is not positive, so the composed text is
                // replaced with empty text; a percent of 0 (bonus 5, divisor 10) still shows "0%".
                if(getBonusPercent() < 0) bonusText.setText("");


            if(getGameList() != null) {
                // The load runs in a callback handed to postAfterLayout, and the corner radius is
                // computed there as a quarter of the icon width at that moment, so a 200 px icon
                // gets 50.
                Utilities.postAfterLayout(gameIcon, () ->
                        AsyncDrawableMechanism.loadRoundedImage(
                                context,
                                gameIcon,
                                new GetGameIconRequest(
                                        getGameList().get(position).released_game_id,
                                        getGameList().get(position).released_game_sub_id,
                                        getGameList().get(position).released_platform ),
                                (int) (gameIcon.getWidth() * 0.25f)
                        )
                );

            }

                // The position is captured at bind time and passed unchanged to the click handler.
                View.OnClickListener onClickListener = (v) -> {
                    onGameClick(position, v);
                };

                root.setOnClickListener(onClickListener);
                // The overlay gets the handler only while visible, so taps on the lock overlay
                // lead to the same animation and callback as taps on the row.
                if(lockedOverlay.getVisibility() == View.VISIBLE)
                    lockedOverlay.setOnClickListener(onClickListener);
                gameIcon.setOnClickListener(onClickListener);

                applyTextShadow(titleText);
                applyTextShadow(bonusText);
                applyTextShadow(badgeText);
        }

        /**
         * Binds a row from the pals list; the install state comes from the item's localInstalled
         * flag instead of the package manager.
         */
        public final void bindPalsItem(final int position){
            titleText.setText(getPalsGameList().get(position).title);

            if(!getPalsGameList().get(position).localInstalled) {
                badgeIcon.setVisibility(View.GONE);
                badgeText.setVisibility(View.GONE);
                lockedOverlay.setVisibility(View.VISIBLE);
            } else {
                badgeIcon.setVisibility(View.VISIBLE);
                badgeText.setVisibility(View.VISIBLE);
                lockedOverlay.setVisibility(View.GONE);
            }

            // Only a positive percent builds the coloured bonus line; otherwise the item's
            // description is shown, or empty text when it is null. Unlike game rows, bonus 5 with
            // divisor 10 gives 0 and falls back to the description.
            if(getBonusPercent() > 0) {
                String descriptionPrefix;

                if(!getPalsGameList().get(position).localInstalled) {
                    descriptionPrefix = "Boost your bonus by ";
                } else {
                    descriptionPrefix = "Daily bonus ";
                }

                String bonusString = getBonusPercent() + "%";

                Spannable text = new SpannableString(descriptionPrefix + bonusString);
                text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, descriptionPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.e, null)), descriptionPrefix.length(), descriptionPrefix.length() + bonusString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bonusText.setText(text);
            } else if(getPalsGameList().get(position).description != null) {
                bonusText.setText(getPalsGameList().get(position).description);
            } else {
                bonusText.setText("");
            }

            // The URL request is used only when the item has no game id but has an icon URL; every
            // other case, including both being null, builds an id request with fixed 0 and 1 in
            // the sub-id and platform argument slots.
            if(getPalsGameList().get(position).gameId == null && getPalsGameList().get(position).iconUrl != null) {
                Utilities.postAfterLayout(gameIcon, new Runnable() {
                    @Override
                    public void run() {
                        AsyncDrawableMechanism.loadRoundedImage(
                                context,
                                gameIcon,
                                new GetPalsGameIconRequest(
                                        getPalsGameList().get(position).iconUrl
                                ),
                                (int) (gameIcon.getWidth() * 0.25f)
                        );

                    }
                });
            } else {
                Utilities.postAfterLayout(gameIcon, new Runnable() {
                    @Override
                    public void run() {
                        AsyncDrawableMechanism.loadRoundedImage(
                                context,
                                gameIcon,
                                new GetGameIconRequest(
                                        getPalsGameList().get(position).gameId,
                                        0,
                                        1
                                ),
                                (int) (gameIcon.getWidth() * 0.25f)
                        );

                    }
                });
            }

            View.OnClickListener onClickListener = (v) -> {
                onPalsGameClick(position, v);
            };

            root.setOnClickListener(onClickListener);
            if(lockedOverlay.getVisibility() == View.VISIBLE)
                lockedOverlay.setOnClickListener(onClickListener);
            gameIcon.setOnClickListener(onClickListener);

            applyTextShadow(titleText);
            applyTextShadow(bonusText);
            applyTextShadow(badgeText);
        }

        /**
         * Integer division truncates, so bonus 25 with divisor 10 gives 2. A non-positive bonus
         * yields -1, the no-bonus marker both bind methods check. A positive bonus with a zero
         * divisor throws ArithmeticException.
         */
        public final int getBonusPercent() {
            if(bonus > 0) {
                return bonus / bonusDivisor;
            }
            return -1;
        }

        /**
         * Pulses the icon to 1.2x and back over 333 ms on both axes together, and calls the
         * listener with the position only when the set ends; with no listener there is neither
         * animation nor callback.
         */
        private void onGameClick(int position, View v){

            if(listener != null) {

                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(gameIcon, "scaleX", 1.0f, 1.2f, 1.0f).setDuration(333L);
                scaleXAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(gameIcon, "scaleY", 1.0f, 1.2f, 1.0f).setDuration(333L);
                scaleYAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onItemClick(position);
                    }
                });
                animatorSet.start();
            }
        }

        /**
         * Same pulse and deferred callback as onGameClick; here the position indexes the pals
         * list.
         */
        private void onPalsGameClick(int position, View v){

            if(listener != null) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(gameIcon, "scaleX", 1.0f, 1.2f, 1.0f).setDuration(333L);
                scaleXAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(gameIcon, "scaleY", 1.0f, 1.2f, 1.0f).setDuration(333L);
                scaleYAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onItemClick(position);
                    }
                });
                animatorSet.start();
            }
        }

        /**
         * Radius and both offsets are each 7% of the text size truncated to int, so 40 px text
         * gets 2, 2 and 2; text under 15 px gets radius 0, which removes the shadow layer.
         */
        public final void applyTextShadow(MyTextView myTextView) {
            myTextView.setShadowLayer((int) (myTextView.getTextSize() * 0.07f), (int) (myTextView.getTextSize() * 0.07f), (int) (myTextView.getTextSize() * 0.07f),
                    ResourcesCompat.getColor(context.getResources(), R.color.f, null));
        }

    }

    /********************************
     * ADAPTER METHODS
     ********************************/

    public RVA_MoreGames(Context c) {
        super();
        this.context = c;
        // Cached here so bindGameItem can check installs without asking the context on every bind.
        packageManager = context.getPackageManager();
    }

    @Override
    public ViewHolder_MoreGames onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Only 0 and 1 come from getItemViewType; any other value throws.
        switch (viewType) {
            case VIEW_TYPE_EVEN:
                v = inflater.inflate(LAYOUT_EVEN, parent, false);
                break;

            case VIEW_TYPE_ODD:
                v = inflater.inflate(LAYOUT_ODD, parent, false);
                break;

            default:
                throw new RuntimeException("Illegal ViewType for RV item (93138)");
        }

        return new ViewHolder_MoreGames(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder_MoreGames holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        // The game list takes precedence; with neither list set the adapter is empty and no bind
        // runs.
        if(getGameList() != null) return getGameList().size();
        else if(getPalsGameList() != null) return getPalsGameList().size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Adding 2 keeps the parity of any non-negative position: 0 and 2 are even, 1 and 3 odd.
        if((position + 2) % 2 == 0) return VIEW_TYPE_EVEN;

        return VIEW_TYPE_ODD;
    }

    /********************************
     * GETTERS & SETTERS
     ********************************/


    public final List<ReleasedAppResponse> getGameList() {
        return gameList;
    }

    public final List<PalsUserAppResponse> getPalsGameList() {
        return palsGameList;
    }

    public void setListener(MoreGamesDialog.IMoreGamesDialog_Contract listener) {
        this.listener = listener;
    }

    /**
     * Switches to full-list mode by clearing the pals list; the setters only assign fields and
     * issue no change notification here.
     */
    public void setGameList(List<ReleasedAppResponse> gameList, int bonus, int bonusDivisor) {
        this.gameList = gameList;
        this.palsGameList = null;
        this.bonus = bonus;
        this.bonusDivisor = bonusDivisor;
    }

    /**
     * Pals mode clears the game list, so isGameListPresent returns false and bindItem takes the
     * pals path.
     */
    public void setPalsGameList(List<PalsUserAppResponse> palsGameList, int bonus, int bonusDivisor) {
        this.gameList = null;
        this.palsGameList = palsGameList;
        this.bonus = bonus;
        this.bonusDivisor = bonusDivisor;
    }

    public final boolean isGameListPresent(){
        if(getGameList() != null) return true;
        else return false;
    }

}
