/*
 * Shows the side-bet min/max controls for the local player's seat, with an info button that
 * toggles an animated legend. Nothing is built until the first SIDEBET_CONFIGURATION event for
 * Sidebet.perfectPairs arrives. That event creates the child views once, stores the bet limits and
 * the xmas flag, and sets `configured`, which every later event needs to get past the guard. After
 * that, seat, balance and bet events decide when the panel is visible. They also decide which
 * buttons are active and when the tutorial overlay is asked to show or hide. A button press sends
 * a RequestSidebetEvent for the chosen limit.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BetResponseEvent;
import com.brisaro.blackjack.events.ingame.HideSideBetControlsTutorialView;
import com.brisaro.blackjack.events.ingame.RequestSidebetEvent;
import com.brisaro.blackjack.events.ingame.ShowSideBetControlsTutorialEvent;
import com.brisaro.blackjack.events.ingame.SidebetConfigurationEvent;
import com.brisaro.blackjack.events.ingame.SitInEvent;
import com.brisaro.blackjack.events.ingame.UpdateUIBalanceEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.responses.Sidebet;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SidebetsControlsLayout extends GameEventChainFrameLayout implements GameSubView, SeatConcernable {

    /**
     * Kept so the child views can be built later in initControls rather than in the constructor.
     */
    public final Context context;
    /**
     * Created in initControls. It stays GONE until shown by animateShowLegend.
     */
    public BitmapScaledImageView legend;
    public BitmapScaledButton minButton;
    public BitmapScaledButton maxButton;

    /**
     * minBet and maxBet are copied from the configuring event. They are both the button labels and
     * the amounts requested.
     */
    public long minBet;
    public long maxBet;
    /**
     * Set only from UPDATE_BALANCE_UI and starts at 0, so until a balance arrives a button is
     * dimmed unless its limit is 0 or less.
     */
    public long balance;
    /**
     * Set once, by the first perfect-pairs configuration. It gates the rest of onGameEventReceived
     * and stops initControls being reached again from there.
     */
    public boolean configured = false;
    /**
     * -1 means not seated. It becomes the seat of the local player's SIT_IN and goes back to -1 on
     * their SIT_OUT.
     */
    public int seatIndex = -1;
    /**
     * Picks the xmas legend drawable when true. It is read again on every show, so a change
     * applies the next time the legend opens.
     */
    public boolean xmas = false;

    /**
     * Posted on the legend view so that it fires on the UI thread. animateShowLegend cancels and
     * re-posts it.
     */
    private final Runnable autoHideLegend = new Runnable() {
        @Override
        public void run() {
            animateHideLegend();
        }
    };

    public SidebetsControlsLayout(Context context, GameEventChainElement parent, TypedGameEventSource eventSource) {
        super(context);
        this.context = context;
        // The listed types are the only ones asked for. Every one except SIDEBET_CONFIGURATION has
        // its own case in onGameEventReceived.
        eventSource.registerForType(this,
                new ArrayList<>(new ArrayList<>(Arrays.asList(GameEvent.EventType.SIDEBET_CONFIGURATION,
                        GameEvent.EventType.BET_RESPONSE,
                        GameEvent.EventType.CLEAR_BETS_ACTION,
                        GameEvent.EventType.SIDEBET_PAID,
                        GameEvent.EventType.SIDEBET_SHOW_CONTROLS,
                        GameEvent.EventType.UPDATE_BALANCE_UI,
                        GameEvent.EventType.HIDE_BETTING_BAR,
                        GameEvent.EventType.SIT_IN,
                        GameEvent.EventType.SIT_OUT))));
        // Starts hidden. Only a BET_RESPONSE with chips for this seat makes the panel visible.
        this.setVisibility(GONE);
        this.setParentElement(parent);
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    /**
     * The plain drawable plus a pressed-state drawable. Active buttons get both, so they show
     * press feedback.
     */
    public final List<ViewState> getButtonStates() {
        List<ViewState> ret = new ArrayList<>();
        ret.add(new ViewState(new int[0], R.drawable.pp_controls_button));
        ret.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.pp_controls_button_pressed));
        return ret;
    }

    public final List<ViewState> getInfoButtonStates() {
        List<ViewState> ret = new ArrayList<>();
        ret.add(new ViewState(new int[0], R.drawable.pp_controls_info_button));
        ret.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.pp_controls_info_button_pressed));
        return ret;
    }

    /**
     * The maxButton null check makes a second call a no-op, so the views are added only once.
     * Sizes are scaled from the drawables' pixel sizes, e.g. iconSize 100 and legendWidth 400 give
     * a panel 510 px wide with a 200 px left margin.
     */
    public final void initControls() {
        if (maxButton != null)
            return;

        int iconSize = new BJImage(R.drawable.pp_controls_info_button, context).getSize().width;
        int buttonWidth = new BJImage(R.drawable.pp_controls_button, context).getSize().width;
        int legendHeight = new BJImage(R.drawable.pp_controls_legend, context).getSize().height;
        int legendWidth = new BJImage(R.drawable.pp_controls_legend, context).getSize().width;

        // The width holds the legend plus the 1.1 icon widths of space to its left. The height
        // wraps the children.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (1.1f * iconSize + legendWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.leftMargin = 2 * iconSize;
        this.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(0, 0);
        infoLayoutParams.gravity = Gravity.BOTTOM;
        infoLayoutParams.bottomMargin = (int) (0.36f * iconSize);

        BitmapScaledButton info_button = new BitmapScaledButton(context);
        info_button.setBackgroundResource(getInfoButtonStates(), infoLayoutParams);
        this.addView(info_button, infoLayoutParams);

        FrameLayout.LayoutParams minLayoutParams = new FrameLayout.LayoutParams(0, 0);
        minLayoutParams.gravity = Gravity.BOTTOM;
        // Both buttons sit 0.3 icon sizes below the bottom edge. The max button starts 0.88 button
        // widths after the min button, e.g. buttonWidth 200 puts it at 90 + 176 = 266 px, so the
        // two overlap slightly.
        minLayoutParams.leftMargin = (int) (0.9f * iconSize);
        minLayoutParams.bottomMargin = -(int) (0.3f * iconSize);

        minButton = new BitmapScaledButton(context);
        minButton.setBackgroundResource(getButtonStates(), minLayoutParams);
        this.addView(minButton, minLayoutParams);

        FrameLayout.LayoutParams maxLayoutParams = new FrameLayout.LayoutParams(0, 0);
        maxLayoutParams.gravity = Gravity.BOTTOM;
        maxLayoutParams.leftMargin = (int) (0.9f * iconSize + 0.88f * buttonWidth);
        maxLayoutParams.bottomMargin = -(int) (0.3f * iconSize);

        maxButton = new BitmapScaledButton(context);
        maxButton.setBackgroundResource(getButtonStates(), maxLayoutParams);
        this.addView(maxButton, maxLayoutParams);

        minButton.setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
        maxButton.setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
        minButton.setTextColor(Color.WHITE);
        maxButton.setTextColor(Color.WHITE);
        int pad = (int) (0.03f * iconSize);
        minButton.setPadding(0, pad, 0, 0);
        maxButton.setPadding(0, pad, 0, 0);
        // The radius is 7% of the text size current at this point, truncated to int and capped at
        // 25. The same value is used for both offsets, e.g. a 40 px text size gives radius and
        // offsets of 2.
        minButton.setShadowLayer(Math.min(25,(int) (0.07f * minButton.getTextSize())), (int) (0.07f * minButton.getTextSize()),
                (int) (0.07f * minButton.getTextSize()), ResourcesCompat.getColor(context.getResources(), R.color.dark_shadow_225alpha, null));
        maxButton.setShadowLayer(Math.min(25,(int) (0.07f * maxButton.getTextSize())), (int) (0.07f * maxButton.getTextSize()),
                (int) (0.07f * maxButton.getTextSize()), ResourcesCompat.getColor(context.getResources(), R.color.dark_shadow_225alpha, null));

        int buttonHeight = new BJImage(R.drawable.pp_controls_button, context).getSize().height;

        // The text size is tied to the button image height in pixels, e.g. 120 px tall gives 27.6
        // px text.
        minButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.23f * buttonHeight);
        maxButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.23f * buttonHeight);


        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(0, 0);
        titleLayoutParams.gravity = Gravity.BOTTOM;
        titleLayoutParams.leftMargin = (int) (1.3f * iconSize);
        titleLayoutParams.bottomMargin = (int) (1.5f * iconSize);

        BitmapScaledImageView title = new BitmapScaledImageView(context);
        title.setBackgroundResource(R.drawable.pp_controls_title, titleLayoutParams);
        this.addView(title, titleLayoutParams);

        FrameLayout.LayoutParams legendLayoutParams = new FrameLayout.LayoutParams(0, 0);
        legendLayoutParams.gravity = Gravity.BOTTOM;
        legendLayoutParams.leftMargin = (int) (1.13f * iconSize);
        // The legend sits above the title. The title sits 1.5 icon sizes up and the legend 2.
        legendLayoutParams.bottomMargin = (int) (iconSize *2f);

        legend = new BitmapScaledImageView(context);
        // At this point xmas is still false on the first configuration, because it is read from
        // the event only after initControls returns. animateShowLegend resets the drawable anyway.
        legend.setBackgroundResource(xmas ? R.drawable.pp_controls_xmas_legend : R.drawable.pp_controls_legend, legendLayoutParams);
        // The scale animations grow from the legend's bottom edge, at x = 0.46 of its height, e.g.
        // height 300 gives pivot (138, 300).
        legend.setPivotX(legendHeight * 0.46f);
        legend.setPivotY(legendHeight);
        legend.setVisibility(GONE);
        this.addView(legend, legendLayoutParams);

        legend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHideLegend();
            }
        });

        info_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // VISIBLE is used as the open state. A tap during the hide animation, before its
                // end listener sets GONE, goes to animateHideLegend.
                if (legend.getVisibility() == VISIBLE) {
                    animateHideLegend();
                } else {
                    animateShowLegend();
                }
            }
        });
    }

    /**
     * The drawable is reapplied and the view brought to the front so that the current xmas flag is
     * used and the legend draws over the buttons.
     */
    public final void animateShowLegend() {
        legend.setBackgroundResource(xmas ? R.drawable.pp_controls_xmas_legend : R.drawable.pp_controls_legend, legend.getLayoutParams());
        legend.bringToFront();
        // Alpha is forced to 0 before the view becomes VISIBLE so it does not flash at full
        // opacity before the fade-in starts.
        ValueAnimator a1 = ObjectAnimator.ofFloat(legend, "alpha", 0, 0).setDuration(0);
        a1.start();
        legend.setVisibility(VISIBLE);

        Animator alpha = ObjectAnimator.ofFloat(legend, "alpha", 0, 1).setDuration(250);
        alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        // BACK_OUT makes the scale overshoot 1.0 briefly before it settles, from a 60% start.
        Animator scaleX = ObjectAnimator.ofFloat(legend, "scaleX", 0.6f, 1.0f).setDuration(250);
        scaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        Animator scaleY = ObjectAnimator.ofFloat(legend, "scaleY", 0.6f, 1.0f).setDuration(250);
        scaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.start();

        // Auto-hide 3 s after showing. Each show restarts the timer.
        this.legend.removeCallbacks(autoHideLegend);
        this.legend.postDelayed(autoHideLegend, 3000);
    }

    public final void animateHideLegend() {
        // The hide runs only from full opacity. So it is ignored while the show fade is still
        // running and when the legend is already faded out, e.g. HIDE_BETTING_BAR with the legend
        // closed does nothing.
        if (legend.getAlpha() != 1.0f)
            return;

        if (legend == null)
            return;
        Animator alpha = ObjectAnimator.ofFloat(legend, "alpha", 1, 0).setDuration(250);
        alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        Animator scaleX = ObjectAnimator.ofFloat(legend, "scaleX", 1f, 0.6f).setDuration(250);
        scaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        Animator scaleY = ObjectAnimator.ofFloat(legend, "scaleY", 1f, 0.6f).setDuration(250);
        scaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is set GONE only after the fade ends. Until then the info button still
                // sees it as VISIBLE.
                legend.setVisibility(GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Updates buttons in pp controls
     * min button will be inactive (half opacity) if balance is below minimum bet
     * max button will be inactive if balance is below maxBet
     */
    public final void updateButtons() {
        // Needs initControls to have run, because minButton and maxButton are dereferenced.
        // Example: balance 50, minBet 10, maxBet 100 leaves MIN active and MAX dimmed.
        if (balance >= minBet) {
            minButton.setAlpha(1.0f);
            minButton.setBackgroundResource(getButtonStates(), minButton.getLayoutParams());
            minButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Balance is checked again at click time because it can change after the
                    // listener was attached.
                    if (balance >= minBet) {
                        onChainEventOccurred(new RequestSidebetEvent(minBet));
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SIDE_BET_PP_MIN_BET);
                        // Placing a bet also tells the parent to dismiss the side-bet tutorial
                        // overlay.
                        getParentElement().onChainEventOccurred(new HideSideBetControlsTutorialView());

                    }
                }
            });
        } else {
            minButton.setAlpha(0.5f);
            // The dimmed state uses the single drawable without the pressed variant, and removing
            // the listener makes the button ignore taps.
            minButton.setBackgroundResource(R.drawable.pp_controls_button);
            minButton.setOnClickListener(null);
        }

        if (balance >= maxBet) {
            maxButton.setAlpha(1.0f);
            maxButton.setBackgroundResource(getButtonStates(), maxButton.getLayoutParams());
            maxButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (balance >= maxBet) {
                        onChainEventOccurred(new RequestSidebetEvent(maxBet));
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SIDE_BET_PP_MAX_BET);
                        getParentElement().onChainEventOccurred(new HideSideBetControlsTutorialView());
                    }
                }
            });
        } else {
            maxButton.setAlpha(0.5f);
            maxButton.setBackgroundResource(R.drawable.pp_controls_button);
            maxButton.setOnClickListener(null);
        }
    }


    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        // Only the first perfect-pairs configuration is applied. Later ones skip this block and
        // are dealt with like any other event below.
        if (gameEvent.getEventType() == GameEvent.EventType.SIDEBET_CONFIGURATION && !configured) {
            SidebetConfigurationEvent configurationEvent = (SidebetConfigurationEvent) gameEvent;

            if (configurationEvent.sidebet == Sidebet.perfectPairs) {
                configured = true;

                initControls();

                this.minBet = configurationEvent.minBet;
                this.maxBet = configurationEvent.maxBet;

                // The labels are set once here. A later limit change would not reach them, because
                // configuration is applied only once.
                minButton.setText("MIN " + FormatMoney.format(minBet));
                maxButton.setText("MAX " + FormatMoney.format(maxBet));

                Boolean xmas = configurationEvent.xmasSidebetMode;
                // A missing xmasSidebetMode counts as false.
                this.xmas = (xmas != null) ? xmas : false;

                updateButtons();
            }
        }

        // Until configured, every event is dropped, so the switch below can rely on the buttons
        // existing.
        if (!configured) {
            return;
        }

        switch (gameEvent.getEventType()) {
            case SIT_IN:
                if (gameEvent.concernsMyself()) {
                    SitInEvent sitInEvent = (SitInEvent) gameEvent;
                    // This seat number is what getSeatIndex returns for the concernsSeat checks
                    // below.
                    seatIndex = sitInEvent.seatIndex;
                    Log.debug("sssTAG", "SIT_IN: " + seatIndex);
                }
                return;

            case UPDATE_BALANCE_UI:
                if (!gameEvent.concernsSeat(this)) {
                    return;
                }
                UpdateUIBalanceEvent updateUIBalanceEvent = (UpdateUIBalanceEvent) gameEvent;
                balance = updateUIBalanceEvent.getLastBalance();
                updateButtons();
                return;

            case BET_RESPONSE:
                if (!gameEvent.concernsSeat(this)) {
                    return;
                }
                BetResponseEvent betResponse = (BetResponseEvent) gameEvent;
                // A response with no chips does not open the panel.
                if (betResponse.chips <= 0) {
                    return;
                }
                // Only the first qualifying response after the panel was hidden shows it and may
                // schedule the tutorial. Later ones while it is visible do nothing more.
                if (getVisibility() != VISIBLE) {
                    if (configured) {
                        setVisibility(VISIBLE);

                        // The tutorial hint is scheduled only while the side-bet tutorial counter
                        // is below 2 and the deal tutorial counter has reached 2.
                        if (CommonApplication.getInstance().getPreferences()
                                .getInt(getContext().getString(R.string.tutorial_sidebet_controls_preference_key), 0) < 2) {
                            if (CommonApplication.getInstance().getPreferences()
                                    .getInt(getContext().getString(R.string.tutorial_deal_preference_key), 0) < 2) {
                                return;
                            }

                            // The 556 ms delay lets the button be laid out before its window
                            // position is read. If the panel was hidden meanwhile, the hint is
                            // skipped.
                            minButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getVisibility() == GONE)
                                        return;
                                    int[] coords = new int[2];
                                    minButton.getLocationInWindow(coords);
                                    // The hint points just above the MIN button, e.g. window
                                    // position (300, 900) with a 200x100 button gives (372, 820).
                                    getParentElement().onChainEventOccurred((new ShowSideBetControlsTutorialEvent(getSeatIndex(), new PointF(coords[0] + minButton.getWidth() * 0.36f, coords[1] - minButton.getHeight() * 0.8f))));
                                }
                            }, 556);
                        }
                    }
                }
                return;

            case HIDE_BETTING_BAR:
                // The hide runs before the panel goes GONE so the legend's state is reset for the
                // next show.
                animateHideLegend();
                this.setVisibility(GONE);
                getParentElement().onChainEventOccurred(new HideSideBetControlsTutorialView());
                return;

            case SIT_OUT:
                if (gameEvent.concernsMyself()) {
                    this.setVisibility(GONE);
                    getParentElement().onChainEventOccurred(new HideSideBetControlsTutorialView());
                    // The seat is cleared after hiding so later seat-filtered events no longer
                    // match this player.
                    seatIndex = -1;
                    Log.debug("sssTAG", "SIT_OUT: " + seatIndex);
                }
                return;

            case CLEAR_BETS_ACTION:
                if (!gameEvent.concernsSeat(this)) {
                    return;
                }
                animateHideLegend();
                this.setVisibility(GONE);
                getParentElement().onChainEventOccurred(new HideSideBetControlsTutorialView());
                return;

            case SIDEBET_PAID:
                if (!gameEvent.concernsSeat(this)) {
                    return;
                }
                getParentElement().onChainEventOccurred(new HideSideBetControlsTutorialView());
                return;

            case SIDEBET_SHOW_CONTROLS:
                // The call's result is not used, and the event is not forwarded.
                gameEvent.concernsSeat(this);
                return;
        }
        // Among the registered types, only SIDEBET_CONFIGURATION gets this far. It is passed up
        // the chain only when it concerns this seat.
        if (!gameEvent.concernsSeat(this)) {
            return;
        }
        parentElement.onChainEventOccurred(gameEvent);
    }

    @Override
    public void removeSubView(ViewGroup gameLayout, TypedGameEventSource gameModel) {
        gameLayout.removeView(this);
        this.removeAllViews();
        gameModel.unRegister(this);
    }
}
