/*
 * Builds one tournament tile for a city list: it inflates a layout, fills it from a
 * BlackjackTournamentType in setUI, and passes taps to a TournamentCityViewListener. setUI must
 * run before showFreeTicket or any tap, because both read tournamentType, and a listener must be
 * set before the city images are tapped. Taps on the two city images go through joinClickListener.
 * Depending on lock state, chips, ticket count and the sale banner, it rejects the tap, selects
 * the tournament directly, plays the ticket-tearing animation (whose end fires
 * onTournamentSelected), or reveals or clicks the promotional banner. joinClickable is a shared
 * one-shot guard: the first accepted tap clears it, and within this class only the daily-limit
 * rejection or setIsClickable sets it back.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.dynamic_image_cache.tickets.TicketImage;
import com.brisaro.blackjack.models.BJCity;
import com.brisaro.blackjack.responses.BlackjackCityResponse;
import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.mainmenu.SlicedTicketView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TournamentCityView extends FrameLayout {

    public ImageView cityImage, cityTopImage;
    public ImageView trophyImage;
    public FrameLayout parentLayout, ticketWrapper;
    public ConstraintLayout leaguesBonusContainer;

    public ImageButton ticketBuyButton;
    public ImageView ticketIcon;
    public MyTextView ticketText;
    public MyTextView rewardText;

    public FrameLayout topElements, centerTicketWrapper;
    public SlicedTicketView freeTicketView;

    public LinearLayout joinWrapper;
    public MyTextView joinText;
    public ImageView joinImageExtra;

    public FrameLayout saleBanner;
    public AnimatorSet saleAnimatorSet;

    public MyTextView saleText1, saleText2;
    public TextView bonusPercentText;
    public ImageView saleIcon;

    public BlackjackTournamentType tournamentType;

    /**
     * Set by updateLockState. joinClickListener rejects a locked tile only when it also has zero
     * tickets; a locked tile with tickets still goes on to join.
     */
    public boolean locked = false;
    /**
     * Guard against repeated join taps. It is cleared on the first accepted tap and restored here
     * only on the daily-limit rejection; otherwise the host must restore it through
     * setIsClickable.
     */
    public boolean joinClickable = true;

    public TournamentCityViewListener listener;

    /**
     * Raw weak reference to the hosting Activity. Each use casts get() to Context or Activity as
     * needed.
     */
    public WeakReference activityRef;
    public TournamentCityView(Activity activityParam) {
        super(activityParam);
        activityRef = new WeakReference(activityParam);
        initViews();
    }

    public void setIsClickable(boolean clickable) {
        this.joinClickable = clickable;
    }

    public void setTearTheTicketOnShow(boolean tearTheTicketOnShow) {
        this.tearTheTicketOnShow = tearTheTicketOnShow;
    }

    /**
     * Read when showFreeTicket's post-layout runnable runs, not when showFreeTicket is called. If
     * it is true then, the ticket grows and tears at once, and the flag is cleared.
     */
    public boolean tearTheTicketOnShow;

    public void setTournamentCityViewListener(TournamentCityViewListener listener) {
        this.listener = listener;
    }

    /**
     * onJoinAttempt fires on every tap that passes the joinClickable guard, before the outcome is
     * decided. onBuyTournamentTicketProduct comes from the ticket button, the ticket area, the
     * sale banner, or a programmatic banner click.
     */
    public interface TournamentCityViewListener {
        public void onTournamentSelected(BlackjackTournamentType type);
        public void onTournamentRejected();

        void onJoinAttempt();

        public void onBuyTournamentTicketProduct(BlackjackTournamentTicketProduct product);
    }

    /**
     * Inflates explore_tournaments_item into this FrameLayout and caches the child views. Shadow
     * radius and offsets scale with each text's own size; for example, a 40px ticket text gets
     * (int)(0.07*40) = 2px for each.
     */
    public void initViews() {

        TournamentCityView view = this;

        View.inflate(view.getContext(), R.layout.explore_tournaments_item, this);

        locked = false;

        parentLayout = (FrameLayout) view.findViewById(R.id.td_parent);
        cityImage = (ImageView) view.findViewById(R.id.td_city_img);
        cityTopImage = (ImageView) view.findViewById(R.id.td_city_top_img);

        ticketWrapper = (FrameLayout) view.findViewById(R.id.td_ticket_wrapper);
        ticketBuyButton = (ImageButton) view.findViewById(R.id.td_ticket_buy_btn);

        ticketIcon = (ImageView) view.findViewById(R.id.td_ticket_icon);

        ticketText = (MyTextView) view.findViewById(R.id.td_ticket_txt);
        ticketText.setShadowLayer((int) (0.07f * ticketText.getTextSize()), (int) (0.07f * ticketText.getTextSize()), (int) (0.07f * ticketText.getTextSize()), 0x46FFFFFF);

        rewardText = (MyTextView) view.findViewById(R.id.td_reward_txt);

        trophyImage = (ImageView) view.findViewById(R.id.td_trophyImg);
        // Trophy bitmap is loaded through a helper that scales it against the device screen height
        // with factor 0.09.
        trophyImage.setImageBitmap(Utilities.loadScaledBitmap(Constants.DEVICE_SCREEN_HEIGHT, (Context) activityRef.get(), R.drawable.bj_rules_trophy, 0.09f));

        topElements = (FrameLayout) view.findViewById(R.id.td_top_elements);
        centerTicketWrapper = (FrameLayout) view.findViewById(R.id.td_ticket_icon_at_center_wrapper);

        joinWrapper = (LinearLayout) view.findViewById(R.id.td_join_wrapper);
        joinImageExtra = (ImageView) view.findViewById(R.id.td_join_img_extra);

        joinText = (MyTextView) view.findViewById(R.id.td_join_txt);
        joinText.setShadowLayer((int) (0.16f * joinText.getTextSize()), (int) (0.14f*joinText.getTextSize()), (int) (0.14f *joinText.getTextSize()), 0xFF000000);

        saleBanner = (FrameLayout) view.findViewById(R.id.td_sale_banner);
        saleIcon = (ImageView) view.findViewById(R.id.td_sale_icon);
        saleText1 = (MyTextView) view.findViewById(R.id.td_sale_banner_txt1);
        saleText1.setShadowLayer((int) (0.174f * saleText1.getTextSize()), (int) (0.15f * saleText1.getTextSize()), (int) (0.15f * saleText1.getTextSize()), 0xFF000000);

        saleText2 = (MyTextView) view.findViewById(R.id.td_sale_banner_txt2);
        saleText2.setShadowLayer((int) (0.174f * saleText2.getTextSize()), (int) (0.15f * saleText2.getTextSize()), (int) (0.15f * saleText2.getTextSize()), 0xFF000000);

        leaguesBonusContainer = view.findViewById(R.id.exploreTournamentsDialog_CONTAINER_LeaguesBonusPoints);
        bonusPercentText = view.findViewById(R.id.exploreTournamentsDialog_TV_percentBonusValue);
        bonusPercentText.setShadowLayer((int) (0.174f * bonusPercentText.getTextSize()), (int) (0.15f * bonusPercentText.getTextSize()), (int) (0.15f * bonusPercentText.getTextSize()), 0xFF000000);

    }

    /**
     * Adds the SlicedTicketView at most once per tile, since it is guarded by freeTicketView ==
     * null, and only when the type has tickets. It starts at scale 0 so the animation below grows
     * it from nothing.
     */
    public final void showFreeTicket() {

        if (freeTicketView == null && tournamentType.ticketsNumber > 0) {

            freeTicketView = new SlicedTicketView((Context) activityRef.get());
            topElements.addView(freeTicketView);
            freeTicketView.setUp(tournamentType.id);
            freeTicketView.setScaleX(0.0f);
            freeTicketView.setScaleY(0.0f);

            // Size and top margin are derived from parentLayout's height, so they wait for layout.
            // For example, a height of 1000px gives a 220x150 ticket ((int)(1000*1.472*0.15) =
            // 220) placed 167px from the top.
            Utilities.postAfterLayout(freeTicketView, new Runnable() {
                @Override
                public void run() {
                    if(freeTicketView != null) {
                        int width = (int) (parentLayout.getHeight() * 1.472f * 0.15f);
                        int height = (int) (parentLayout.getHeight() * 0.15f);

                        LayoutParams lp = new LayoutParams(width, height);
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                        lp.setMargins(0, (int) (parentLayout.getHeight() * 0.167f), 0, 0);
                        freeTicketView.setLayoutParams(lp);
                    }

                    // Despite the names left and right, these scale X and Y from 0 to 1 together
                    // over 333ms with sine-out easing.
                    ObjectAnimator left = ObjectAnimator.ofFloat(freeTicketView, "scaleX", 1.0f).setDuration(333);
                    Ease ease = Ease.SINE_OUT;
                    left.setInterpolator(new EasingInterpolator(ease));
                    ObjectAnimator right = ObjectAnimator.ofFloat(freeTicketView, "scaleY", 1.0f).setDuration(333);
                    right.setInterpolator(new EasingInterpolator(ease));

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(left, right);

                    // When tearing, growth and split run together. The split's end listener calls
                    // onTournamentSelected, so showing the tile can join the tournament directly.
                    if(tearTheTicketOnShow) {
                        AnimatorSet setWithSplits = new AnimatorSet();
                        setWithSplits.playTogether(set, createJoinAnimatorSet());
                        setWithSplits.start();

                        // Cleared so only this show tears the ticket; later calls only grow it.
                        tearTheTicketOnShow = false;
                    }
                    else {
                        set.start();
                    }


                }
            });
        }
    }

    /**
     * Returns a new, empty AnimatorSet at once and fills it after layout, because the slide
     * distance is the banner's measured height. If the banner is not visible, or its alpha is not
     * 0, the set stays empty.
     */
    private AnimatorSet getSaleAnimatorSet() {
        final AnimatorSet set = new AnimatorSet();

        if(saleBanner.getVisibility() == VISIBLE && saleBanner.getAlpha() == 0.0f) {
            Utilities.postAfterLayout(saleBanner, new Runnable() {
                @Override
                public void run() {
                    // Banner starts one full height above its place. It slides back to 0 over
                    // 600ms with expo-out easing while fading in over 433ms.
                    saleBanner.setTranslationY(-saleBanner.getHeight());

                    ObjectAnimator fade = ObjectAnimator.ofFloat(saleBanner, "alpha", 1.0f).setDuration(433);
                    fade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                    ObjectAnimator translation = ObjectAnimator.ofFloat(saleBanner, "translationY", 0.0f).setDuration(600);
                    translation.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

                    set.playTogether(fade, translation);
                }
            });
        }

        return set;
    }


    public void updateLockState(int lockedState) {
        if(lockedState > 0) { // positive locks the join button, anything else unlocks it
            locked = true;
            joinText.setVisibility(View.GONE);
            joinImageExtra.setImageResource(R.drawable.bj_locker);
        }
        else {
            locked = false;
            joinText.setVisibility(View.VISIBLE);
            joinImageExtra.setImageResource(R.drawable.tournaments_dialog_play_white);
        }

    }

    /**
     * Binds the tile to a type. It replaces the tournamentType read by every listener, resets the
     * sale banner, and reattaches click handlers, then calls showFreeTicket and updateLeagueBonus.
     */
    public void setUI(BlackjackTournamentType type, int currentPlayerLeagueId) {

        tournamentType = type;

        // Type id 1 hides the ticket counter and its buy area; every other id shows the count and
        // opens the ticket product on tap.
        if(type.id == 1) {
            ticketWrapper.setVisibility(GONE);
        }
        else {
            ticketText.setText(String.valueOf(type.ticketsNumber));

            // A zero count is drawn in white; any positive count uses a different colour.
            if(type.ticketsNumber == 0) {
                ticketText.setTextColor(0xFFFFFFFF);
            }
            else {
                ticketText.setTextColor(0xFF009ADE);
            }

            ticketBuyButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onBuyTournamentTicketProduct(tournamentType.ticketProduct);
                }
            });

            ticketWrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onBuyTournamentTicketProduct(tournamentType.ticketProduct);
                }
            });

        }

        cityImage.setImageResource(BJCity.cityWithType(type.id).cityPanelBackground());
        cityTopImage.setImageResource(BJCity.cityWithType(type.id).cityPanelSmallTitle());

        ticketIcon.setColorFilter(BJCity.cityWithType(type.id).ticketColor(), PorterDuff.Mode.SRC_ATOP);

        // Join button appears only when the type has no tickets. Otherwise the free ticket view
        // added by showFreeTicket stands in for it.
        if(type.ticketsNumber > 0) {
            joinWrapper.setVisibility(GONE);
        }
        else {
            joinWrapper.setVisibility(VISIBLE);
        }

        showFreeTicket();

        // Loads asynchronously a ticket image tinted with the city's ticket colour and places it
        // in the banner icon when ready.
        TicketImage si = new TicketImage((Context) activityRef.get(), BJCity.cityWithType(type.id).ticketColor());
        si.load(new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap image) {
                saleIcon.setImageBitmap(image);
            }
        });

        // Buy-in 0 shows the free label plus the extra image, which is the play or lock icon
        // chosen by updateLockState. Any other buy-in shows the formatted amount and hides that
        // image.
        if(type.buyinAmount == 0) {
            joinText.setText(((Activity) activityRef.get()).getString(R.string.free_caps) + " ");
            joinImageExtra.setVisibility(VISIBLE);
        }
        else {
            joinText.setText(" " + getContext().getString(R.string.buy_d_in) + " " + FormatMoney.format(type.buyinAmount)  + " ");
            joinImageExtra.setVisibility(GONE);
        }

        rewardText.setText(FormatMoney.format(type.prize));

        // Reset before checking for a promotion, so a tile reused for a non-promoted type keeps no
        // banner. joinClickListener treats a non-null saleAnimatorSet as the mark of a promotion.
        saleBanner.setVisibility(GONE);
        saleAnimatorSet = null;

        if(type.ticketProduct != null) {
            if(type.ticketProduct.promoted == true) {
                saleBanner.setAlpha(0.0f);
                saleBanner.setVisibility(VISIBLE);
                String label = type.ticketProduct.numOfTickets + " " + "TICKETS";
                SpannableString ss = new SpannableString(label);
                // For numOfTickets 10 the label is "10 TICKETS": characters 0-1 get a white span,
                // and text from index 4 to the end is scaled by 1.02.
                ss.setSpan(new RelativeSizeSpan(1.02f), 4, ss.length(), 0); // set size
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), ss.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                saleText1.setText(ss);

                String labelPrice = ((Activity) activityRef.get()).getString(R.string.for_low) + " " + type.ticketProduct.price + "$";
                SpannableString ssPrice = new SpannableString(labelPrice);
                // Price text is the for_low string, a space, the price and "$". The first four
                // characters are white, and everything from index 4 is scaled by 1.2.
                ssPrice.setSpan(new RelativeSizeSpan(1.2f), 4, ssPrice.length(), 0); // set size
                ssPrice.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssPrice.setSpan(new ForegroundColorSpan(Color.WHITE), ssPrice.length(), ssPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                saleText2.setText(ssPrice);

                saleAnimatorSet = getSaleAnimatorSet();

            }

            // Attached whenever a ticket product exists, even when it is not promoted, though the
            // banner is then GONE.
            saleBanner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onBuyTournamentTicketProduct(tournamentType.ticketProduct);
                }
            });

        }

        // Only the two city images start a join, both through the shared joinClickListener.
        cityImage.setOnClickListener(joinClickListener);
        cityTopImage.setOnClickListener(joinClickListener);

        updateLeagueBonus(type, currentPlayerLeagueId);
    }

    /**
     * Hides the bonus container when there is no bonus list or the league id is negative.
     * Otherwise it writes "+N%" for each entry whose leagueId matches, so the last duplicate wins;
     * for example, bonusPercent 15 shows "+15%".
     */
    public final void updateLeagueBonus(BlackjackTournamentType type, int currentPlayerLeagueId) {
        if(type.leaguesPointsBonusPercent == null ||
                type.leaguesPointsBonusPercent.isEmpty() ||
                currentPlayerLeagueId < 0)
            leaguesBonusContainer.setVisibility(GONE);
        else {
            for(BlackjackCityResponse.BonusPointsPercentForSingleLeague bonusPercentForLeague : type.leaguesPointsBonusPercent) {
                if (bonusPercentForLeague.leagueId == currentPlayerLeagueId) {
                    bonusPercentText.setText("+" + String.valueOf(bonusPercentForLeague.bonusPercent) + "%");
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: daily-limit rejection, direct selection for paid or free entry,
     * ticket tearing, sale banner, and finally plain selection. Each branch that acts returns so
     * that only one outcome happens per tap.
     */
    public View.OnClickListener joinClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(joinClickable == false)
                return;

            listener.onJoinAttempt();
            joinClickable = false;
            Log.write("joinT", "joinTournamentTypeClickListener(" + tournamentType.id + " isClickable: " + joinClickable);


            // A locked tile with zero tickets shows a toast, re-enables taps and reports a
            // rejection; a locked tile with tickets falls through.
            if(locked == true) {
                if(tournamentType.ticketsNumber == 0) {
                    CommonApplication.getInstance().showToastShort(((Activity) activityRef.get()).getString(R.string.maxDailyPromoTicketsLimitReached), false);
                    joinClickable = true;
                    listener.onTournamentRejected();
                    return;
                }
            }

            // With no tickets and enough chips, for example chips 5000 against a buy-in of 1000,
            // the visible join button selects the tournament immediately.
            if(CommonApplication.getInstance().getMainResponse().chips >= tournamentType.buyinAmount && tournamentType.ticketsNumber == 0) {
                if(joinWrapper.getVisibility() == VISIBLE) {

                    listener.onTournamentSelected(tournamentType);

                    return;
                }
            }

            // With a free ticket shown, the tap plays the tear animation, and selection is
            // reported only when it ends (see createJoinAnimatorSet).
            if(centerTicketWrapper.getVisibility() == VISIBLE && freeTicketView != null) {
                AnimatorSet set = createJoinAnimatorSet();
                set.start();
                return;
            }

            // For a promoted type, the first tap reveals the banner and rejects. A tap once it is
            // fully opaque acts as a banner click, which opens the purchase, and rejects. A tap
            // mid-fade does nothing more. joinClickable stays false on all three paths.
            if(saleAnimatorSet != null) {
                if(saleAnimatorSet != null && saleBanner.getAlpha() == 0.0f) {
                    saleAnimatorSet.start();
                    listener.onTournamentRejected();
                    return;
                }

                if(saleBanner.getVisibility() == VISIBLE && saleBanner.getAlpha() == 1.0f) {
                    saleBanner.performClick();
                    listener.onTournamentRejected();
                    Log.write("joinT", "sale_banner.performClick()");
                    return;
                }
                return;
            }

            // Reached when no earlier branch applied, such as a player who lacks chips with no
            // promotion.
            listener.onTournamentSelected(tournamentType);
            Log.write("joinT", "enter with ???? onTournamentSelected(" + tournamentType.id);
        }
    };

    /**
     * Requires freeTicketView to be non-null. onTournamentSelected fires only when the split
     * animation ends.
     */
    public final AnimatorSet createJoinAnimatorSet() {
        // Split animation comes from the free ticket view and plays a sound effect. The end
        // listener is added to the returned set, so it fires when that set finishes, whoever
        // starts it.
        AnimatorSet set = freeTicketView.createSplitAnimationFromView(activityRef, BJSound.KIND.SOUND_EFFECT);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Without a listener the selection is dropped, but the log line below is still
                // written.
                if(listener != null)
                    listener.onTournamentSelected(tournamentType);

                Log.write("joinT", "enter with ticket onTournamentSelected(" + tournamentType.id);
            }

        });

        return set;
    }

    public FrameLayout getMyParent() {
        return parentLayout;
    }

    public View getAddTicketWrapperForTutorial() {
        return findViewById(R.id.td_ticket_wrapper);
    }

    /**
     * Tutorial highlight follows whichever entry point the tile shows: the centre ticket wrapper
     * when it is visible, otherwise the join wrapper.
     */
    public View getCenterWrapperForTutorial() {
        if(findViewById(R.id.td_ticket_icon_at_center_wrapper).getVisibility() == VISIBLE)
            return findViewById(R.id.td_ticket_icon_at_center_wrapper);
        else
            return findViewById(R.id.td_join_wrapper);
    }

    public View getFreeTicketWrapperForTutorial() { return freeTicketView; }

    public View getRewardWrapperForTutorial() {
        return findViewById(R.id.td_rewardWrapper);
    }
}
