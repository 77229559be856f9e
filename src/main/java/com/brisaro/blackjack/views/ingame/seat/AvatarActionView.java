/*
 * Per-seat action controls: a centred deal button and a clear button on the left, used during
 * betting and insurance decisions. onGameEventReceived filters the incoming events and passes seat
 * events to handleGameEvent, which sets the button images and calls showForState or hideButtons.
 * Neither method starts an animation itself: each builds an AnimatorSet and sends it up the event
 * chain inside an animation event, with a voice-over sound when showing. The state field records
 * which decision is on screen and decides what a tap sends: a deal or clear event while betting,
 * or an insurance accept or decline otherwise.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.HideAvatarActionAnimationEvent;
import com.brisaro.blackjack.events.animations.ShowAvatarActionAnimationEvent;
import com.brisaro.blackjack.events.ingame.ClearEvent;
import com.brisaro.blackjack.events.ingame.DealEvent;
import com.brisaro.blackjack.events.ingame.HideDealTutorialView;
import com.brisaro.blackjack.events.ingame.InsurancePermittedEvent;
import com.brisaro.blackjack.events.ingame.ShowDealTutorialEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.events.ingame.UpdateDealButtonEvent;
import com.brisaro.blackjack.events.protocol.InsuranceEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AvatarActionView extends GameEventChainFrameLayout implements SeatConcernable {

    public final BitmapScaledImageView dealButton;
    public final BitmapScaledImageView clearButton;
    public final int seatIndex;
    /**
     * IDLE means the buttons are hidden, and deal taps are ignored. showForState compares against
     * this value to skip a show that is already on screen.
     */
    public State state = State.IDLE;
    /**
     * Each list has two entries: the default image with an empty state set, then the pressed
     * image. setBackgroundForState reuses both lists when the clear button switches between its
     * clear and no images.
     */
    public List<ViewState> clearButtonStates = new ArrayList<>();
    public List<ViewState> noButtonStates = new ArrayList<>();


    /**
     * Registers for events, creates both buttons and sizes each one from its bitmap. Both buttons
     * start disabled and collapsed to zero width, so the first showForState grows them into view.
     */
    public AvatarActionView(final Context context, int seatIndex, TypedGameEventSource eventSource, GameEventChainElement parentEl) {
        super(context);
        this.seatIndex = seatIndex;
        eventSource.registerForType(this,
                new ArrayList<>(Arrays.asList(
                        GameEvent.EventType.BET_RESPONSE,
                        GameEvent.EventType.SIT_OUT,
                        GameEvent.EventType.UPDATE_DEAL_CLEAR_BTN_STATE,
                        GameEvent.EventType.INSURANCE_PERMITTED,
                        GameEvent.EventType.STATE_UPDATE_EVENT)));
        setParentElement(parentEl);
        dealButton = new BitmapScaledImageView(context);
        clearButton = new BitmapScaledImageView(context);

        clearButtonStates.add(new ViewState(new int[]{}, R.drawable.clear_button));
        clearButtonStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.clear_button_pressed));

        noButtonStates.add(new ViewState(new int[]{}, R.drawable.no_button));
        noButtonStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.no_button_pressed));

        clearButton.setBackgroundResourcesForStates(clearButtonStates);


        // The layout size comes from the deal drawable's bitmap, so the button's bounds match its
        // image exactly.
        FrameLayout.LayoutParams dealLps = new FrameLayout.LayoutParams(new BJImage(R.drawable.deal_button, getContext()).getSize().width, new BJImage(R.drawable.deal_button, getContext()).getSize().height);
        dealLps.gravity = Gravity.CENTER;
        addView(dealButton, dealLps);

        FrameLayout.LayoutParams leftLps = new FrameLayout.LayoutParams(new BJImage(R.drawable.clear_button, getContext()).getSize().width, new BJImage(R.drawable.clear_button, getContext()).getSize().height);
        leftLps.gravity = Gravity.CENTER_VERTICAL;
        leftLps.setMargins((int) getResources().getDimension(R.dimen.clear_button_avatar_margin), 0, 0, 0);
        addView(clearButton, leftLps);
        // Shifts the button left by a fifth of its width. For example, a 100 px wide clear button
        // sits 20 px left of its margin position.
        clearButton.setX(-leftLps.width * 0.2f);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelAction must run before hideButtons. hideButtons resets state to IDLE, and
                // cancelAction reads state to choose between ClearEvent and declining insurance.
                cancelAction();
                hideButtons();
            }
        });

        dealButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden button has no decision to send, so taps in IDLE are dropped.
                if (state == State.IDLE)
                    return;
                // In INSURANCE or EVEN_MONEY the tap accepts insurance. In BETTING it deals and
                // also asks the parent to hide the deal tutorial.
                onChainEventOccurred(state.isInInsuranceState() ? new InsuranceEvent(true) : new DealEvent());
                if (!state.isInInsuranceState())
                    getParentElement().onChainEventOccurred(new HideDealTutorialView());
            }
        });
        // The buttons start collapsed only in width. The clear button's alpha and scaleY keep
        // their defaults until the first hide or show animation sets them.
        disableButtons();
        dealButton.setScaleX(0f);
        clearButton.setScaleX(0f);

    }

    /**
     * Builds a fresh two-entry list for the deal button. The clear button gets clearButtonStates
     * for Deal, and noButtonStates for EvenMoney and Insurance, where it acts as the decline
     * button.
     */
    private void setBackgroundForState(ActionButtonState s) {
        List<ViewState> dealButtonStates = new ArrayList<>();
        switch (s) {
            case Deal:
                dealButtonStates.add(new ViewState(new int[]{}, R.drawable.deal_button));
                dealButtonStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.deal_button_pressed));
                dealButton.setBackgroundResourcesForStates(dealButtonStates);
                clearButton.setBackgroundResourcesForStates(clearButtonStates);
                break;
            case EvenMoney:
                dealButtonStates.add(new ViewState(new int[]{}, R.drawable.even_money_button));
                dealButtonStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.even_money_button_pressed));
                dealButton.setBackgroundResourcesForStates(dealButtonStates);
                clearButton.setBackgroundResourcesForStates(noButtonStates);
                break;
            case Insurance:
                dealButtonStates.add(new ViewState(new int[]{}, R.drawable.insure_button));
                dealButtonStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.insure_button_pressed));
                dealButton.setBackgroundResourcesForStates(dealButtonStates);
                clearButton.setBackgroundResourcesForStates(noButtonStates);
                break;
        }
    }

    /**
     * Both buttons are always switched together; there is no way to enable just one.
     */
    public final void disableButtons() {
        dealButton.setClickable(false);
        dealButton.setFocusable(false);

        clearButton.setClickable(false);
        clearButton.setFocusable(false);
    }

    public final void enableButtons() {
        dealButton.setClickable(true);
        dealButton.setFocusable(true);

        clearButton.setClickable(true);
        clearButton.setFocusable(true);
    }

    /**
     * State becomes IDLE before anything else, so taps during the collapse are ignored. The deal
     * button shrinks to zero width in 83 ms. The clear button fades out over 316 ms while
     * shrinking to 0.6. Only end values are given, so a hide that starts mid-show continues from
     * the current values. The scale animators set no duration and use the animator default.
     */
    public final void hideButtons() {
        state = State.IDLE;
        disableButtons();
        ObjectAnimator dealButtonAnimation = ObjectAnimator.ofFloat(dealButton, "scaleX", 0f).setDuration(83);
        dealButtonAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        ObjectAnimator clearButtonAnimationAlpha = ObjectAnimator.ofFloat(clearButton, "alpha", 0f).setDuration(316);
        clearButtonAnimationAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator clearButtonAnimationX = ObjectAnimator.ofFloat(clearButton, "scaleX", 0.6f);
        ObjectAnimator clearButtonAnimationY = ObjectAnimator.ofFloat(clearButton, "scaleY", 0.6f);
        clearButtonAnimationX.setInterpolator(new EasingInterpolator(Ease.BACK_IN));
        clearButtonAnimationY.setInterpolator(new EasingInterpolator(Ease.BACK_IN));
        AnimatorSet hideAnimation = new AnimatorSet();
        hideAnimation.playTogether(dealButtonAnimation, clearButtonAnimationAlpha, clearButtonAnimationX, clearButtonAnimationY);

        // The set is passed up the chain rather than started here, so the receiver controls when
        // it runs.
        onChainEventOccurred(new HideAvatarActionAnimationEvent(hideAnimation));
    }

    /**
     * Only BETTING sends ClearEvent. Every other state, IDLE included, sends a declined
     * InsuranceEvent.
     */
    public final void cancelAction() {
        if (state == State.BETTING)
            onChainEventOccurred(new ClearEvent());
        else
            onChainEventOccurred(new InsuranceEvent(false));
    }

    /**
     * Returns early when s is already on screen, so repeated events replay neither the animation
     * nor the sound. Start values are given explicitly (0 to 1, and 0.6 to 1), so every show
     * starts from the collapsed look. INSURANCE plays the insurance voice-over, EVEN_MONEY plays
     * the even-money one, and BETTING passes BJSound(0).
     */
    public final void showForState(State s) {
        if (state == s) return;

        state = s;
        enableButtons();
        ObjectAnimator dealButtonAnimation = ObjectAnimator.ofFloat(dealButton, "scaleX", 0f, 1f).setDuration(83);
        dealButtonAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        ObjectAnimator clearButtonAnimationAlpha = ObjectAnimator.ofFloat(clearButton, "alpha", 0f, 1f).setDuration(300);
        clearButtonAnimationAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator clearButtonAnimationX = ObjectAnimator.ofFloat(clearButton, "scaleX", 0.6f, 1f).setDuration(316);
        clearButtonAnimationX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        ObjectAnimator clearButtonAnimationY = ObjectAnimator.ofFloat(clearButton, "scaleY", 0.6f, 1f).setDuration(316);
        clearButtonAnimationY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        AnimatorSet showAnimation = new AnimatorSet();
        showAnimation.playTogether(dealButtonAnimation, clearButtonAnimationAlpha, clearButtonAnimationX, clearButtonAnimationY);
        BJSound initialSound = s.isInInsuranceState() ?
                (s == State.INSURANCE ? new BJSound(R.raw.insurance, BJSound.KIND.VOICE_OVER) : new BJSound(R.raw.even_money, BJSound.KIND.VOICE_OVER)) :
                new BJSound(0);
        onChainEventOccurred(new ShowAvatarActionAnimationEvent(showAnimation, initialSound));

    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    /**
     * Callers set the images with setBackgroundForState before calling showForState, so the images
     * update even when showForState returns early. A disabled deal/clear update hides the buttons
     * only while in BETTING, so it never closes an open insurance prompt.
     */
    public void handleGameEvent(GameEvent e) {
        if (e.getEventType() == GameEvent.EventType.INSURANCE_PERMITTED) {
            InsurancePermittedEvent event = (InsurancePermittedEvent) e;
            if (event.permitted) {
                // isOwn selects the even-money images and state; otherwise the insurance pair is
                // used.
                setBackgroundForState(event.isOwn ? ActionButtonState.EvenMoney : ActionButtonState.Insurance);
                showForState(event.isOwn ? State.EVEN_MONEY : State.INSURANCE);
            } else {
                hideButtons();
            }
        } else if (e.getEventType() == GameEvent.EventType.UPDATE_DEAL_CLEAR_BTN_STATE) {
            UpdateDealButtonEvent event = (UpdateDealButtonEvent) e;
            if (event.enabled) {
                dealButton.setBackgroundResource(R.drawable.deal_button);
                setBackgroundForState(ActionButtonState.Deal);
                showForState(State.BETTING);
                // The tutorial is skipped while this view is GONE. It is also skipped once the
                // stored counter under tutorial_deal_preference_key reaches 2; the counter
                // defaults to 0.
                if (getVisibility() == GONE ||
                        CommonApplication.getInstance().getPreferences().getInt(getContext().getString(R.string.tutorial_deal_preference_key), 0) >= 2)
                    return;
                // The code waits for layout so the window position and size are real. The tutorial
                // x is the button's left edge plus 0.4 of its width times -3.6 for seat 0, or
                // times 1 for other seats. The tutorial y is the top edge plus a quarter of the
                // height. For example, a 100 px button at x 500 gives 356 for seat 0 and 540 for
                // other seats.
                Utilities.postAfterLayout(dealButton, new Runnable() {
                    @Override
                    public void run() {
                        int dealButtonLocation[] = new int[2];
                        dealButton.getLocationInWindow(dealButtonLocation);
                        getParentElement().onChainEventOccurred(
                                new ShowDealTutorialEvent(seatIndex,
                                        new PointF(dealButtonLocation[0] + (seatIndex == 0 ? -3.6f : 1) * dealButton.getWidth() * .4f, dealButtonLocation[1] + dealButton.getHeight() * .25f)));
                    }
                });
            } else if (!event.enabled && state == State.BETTING) {
                hideButtons();
            }
        } else if (e.getEventType() == GameEvent.EventType.SIT_OUT && e.concernsMyself()) {
            hideButtons();
        }
    }

    @Override
    public void onGameEventReceived(GameEvent e) {
        super.onGameEventReceived(e);
        // Server state updates skip the concernsSeat check, so any state other than BETTING or
        // SELECT_INSURANCE hides every seat's buttons. Other events reach handleGameEvent only
        // when they concern this seat.
        if (e.getEventType() == GameEvent.EventType.STATE_UPDATE_EVENT) {
            com.brisaro.blackjack.messages.server.State gameState = ((StateUpdateEvent) e).state;
            if (gameState != com.brisaro.blackjack.messages.server.State.BETTING && gameState != com.brisaro.blackjack.messages.server.State.SELECT_INSURANCE) {
                hideButtons();
            }
        } else if (e.concernsSeat(this)) {
            handleGameEvent(e);
        }
    }

    /**
     * Chooses which images the buttons show. State drives the click logic and animations.
     */
    public static enum ActionButtonState {
        EvenMoney,
        Insurance,
        Deal;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static ActionButtonState[] allStates() {
            return new ActionButtonState[]{EvenMoney, Insurance, Deal};
        }
    }

    public static enum State {
        BETTING,
        INSURANCE,
        EVEN_MONEY,
        IDLE;

        public static State[] allStates() {
            return new State[]{BETTING, INSURANCE, EVEN_MONEY, IDLE};
        }

        /**
         * Both states share the same accept or decline meaning for the two buttons.
         */
        public boolean isInInsuranceState() {
            return this == INSURANCE || this == EVEN_MONEY;
        }
    }
}
