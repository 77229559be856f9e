/*
 * Shows the player's blackjack action buttons (surrender, split, double, stand, hit) in a
 * horizontal bar and turns game events into button changes. Incoming typed events move a State
 * field among IDLE, PLAYING and FUTURE_PLAYING. rebuildButtons reads that state to choose
 * drawables and whether a surrender button exists, so the state must be set before a rebuild.
 * Button presses come back through onChainEventOccurred, which forwards the action to the parent
 * chain element only while PLAYING. In FUTURE_PLAYING a press is kept as a selection and sent once
 * ME_PLAYING_EVENT arrives. Show and hide animations are built here but passed to the parent to
 * run, not started locally.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.HideActionButtonsAnimationEvent;
import com.brisaro.blackjack.events.animations.ShowActionButtonsAnimationEvent;
import com.brisaro.blackjack.events.ingame.MeFuturePlayingEvent;
import com.brisaro.blackjack.events.ingame.PlayingActionsPermittedEvent;
import com.brisaro.blackjack.events.protocol.DoubleGameEvent;
import com.brisaro.blackjack.events.protocol.HitEvent;
import com.brisaro.blackjack.events.protocol.SplitEvent;
import com.brisaro.blackjack.events.protocol.StandEvent;
import com.brisaro.blackjack.events.protocol.SurrenderEvent;
import com.brisaro.blackjack.interfaces.EvaluateActionsForButton;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.GameEventChainLinearLayout;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerActionsBarView extends GameEventChainLinearLayout implements GameSubView {
    /**
     * Delay in milliseconds before a preselected action other than stand is forwarded once the
     * turn really starts; a preselected stand skips this delay.
     */
    private static final long TIME_TO_PRESS_BUTTON_FUTURE_BET = 750;
    public final GameEventChainElement parentElement;
    public final TypedGameEventSource eventSource;
    /**
     * The visibility callbacks built in rebuildButtons read this field when they are called, not
     * when they are built, so a state change affects existing buttons without a rebuild.
     */
    public State state = State.IDLE;
    /**
     * Keyed by the event each button stands for; getSelectedEvent returns one of these keys, and
     * that key is what gets forwarded after future play. Cleared and refilled on every
     * rebuildButtons call.
     */
    public Map<GameEvent, ActionButton> buttons = new HashMap<>();
    /**
     * Both animator sets are replaced on each hide or show call; the parent receives the new
     * instance inside the animation event.
     */
    public AnimatorSet hideAnimator = new AnimatorSet();
    public AnimatorSet showAnimator = new AnimatorSet();

    public PlayerActionsBarView(Context context, TypedGameEventSource eventSource, GameEventChainElement parentElement) {
        super(context);
        this.parentElement = parentElement;
        this.eventSource = eventSource;
        // Only these three event types reach onGameEventReceived; its switch ignores anything
        // else.
        this.eventSource.registerForType(this, new ArrayList<>(Arrays.asList(
                GameEvent.EventType.ME_PLAYING_EVENT,
                GameEvent.EventType.NO_PLAYING_ACTIONS_PERMITTED,
                GameEvent.EventType.ME_FUTURE_PLAYING_EVENT

        )));
        setOrientation(HORIZONTAL);
        // A weight sum of 1.0 lets the anchor weights 0.44 + 0.12 + 0.44 divide the full width.
        setWeightSum(1.0f);
    }

    /**
     * Recreates every button for the current state: PLAYING or IDLE give normal drawables plus a
     * surrender button, while FUTURE_PLAYING gives future drawables and no surrender. The left
     * anchor is right-aligned toward the centre gap and the right anchor left-aligned, so both
     * groups sit against the spacer. The eventSource argument is handed to each ActionButton and
     * is not necessarily the registered field.
     */
    public final void rebuildButtons(final TypedGameEventSource eventSource) {
        //Reset internal states to be sure all are de-selected.
        removeAllViews();
        buttons.clear();

        //Build the left anchor.
        LinearLayout leftAnchor = new LinearLayout(getContext());
        leftAnchor.setGravity(Gravity.RIGHT);
        addView(leftAnchor, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.44f));

        //SurrenderEvent button. Only shown in normal playing mode.
        if (state != State.FUTURE_PLAYING) {
            LinearLayout.LayoutParams leftButtonLayoutParams = new LinearLayout.LayoutParams(0, 0);
            SurrenderEvent surrenderEvent = new SurrenderEvent();
            ActionButton surrenderButton = new ActionButton(getContext(), leftButtonLayoutParams, eventSource, this, buildViewStates(state, ButtonType.FOLD), new SurrenderEvent(), new EvaluateActionsForButton() {
                @Override
                public boolean isEnabled(GameEvent event) {
                    // Every evaluator casts its argument, so it must be given a
                    // PlayingActionsPermittedEvent; any other event type throws ClassCastException
                    // here.
                    return ((PlayingActionsPermittedEvent) event).canSurrender;
                }

                // Unlike the other buttons, surrender is hidden whenever it is not permitted,
                // whatever the state.
                @Override
                public boolean isVisible(GameEvent event) {
                    return ((PlayingActionsPermittedEvent) event).canSurrender;
                }
            });
            leftButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            buttons.put(surrenderEvent, surrenderButton);
            leftAnchor.addView(surrenderButton);
        }

        //SplitEvent button.
        LinearLayout.LayoutParams splitButtonLayoutParams = new LinearLayout.LayoutParams(0, 0);
        splitButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ActionButton splitButton = new ActionButton(getContext(), splitButtonLayoutParams, eventSource, this, buildViewStates(state, ButtonType.SPLIT), new SplitEvent(), new EvaluateActionsForButton() {
            @Override
            public boolean isEnabled(GameEvent event) {
                return ((PlayingActionsPermittedEvent) event).splitStatus.canSplit;
            }

            @Override
            public boolean isVisible(GameEvent event) {
                // In normal play the button stays visible even when disabled; in FUTURE_PLAYING it
                // shows only when permitted, e.g. canSplit false gives a hidden, disabled button.
                return state != State.FUTURE_PLAYING || isEnabled(event);
            }
        });
        buttons.put(new SplitEvent(), splitButton);

        //DoubleGameEvent button.
        LinearLayout.LayoutParams doubleButtonLayoutParams = new LinearLayout.LayoutParams(0, 0);
        doubleButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ActionButton doubleButton = new ActionButton(getContext(), doubleButtonLayoutParams, eventSource, this, buildViewStates(state, ButtonType.DOUBLE), new DoubleGameEvent(), new EvaluateActionsForButton() {
            @Override
            public boolean isEnabled(GameEvent event) {
                return ((PlayingActionsPermittedEvent) event).canDouble;
            }

            @Override
            public boolean isVisible(GameEvent event) {
                return state != State.FUTURE_PLAYING || isEnabled(event);
            }
        });
        buttons.put(new DoubleGameEvent(), doubleButton);

        //StandEvent button.
        StandEvent standEvent = new StandEvent();
        // Stand is the only button sized explicitly, from the stand_btn image; the others start
        // with 0 by 0 layout params.
        LinearLayout.LayoutParams standButtonLayout = new LinearLayout.LayoutParams(new BJImage(R.drawable.stand_btn, getContext()).getSize().width,
                new BJImage(R.drawable.stand_btn, getContext()).getSize().height);
        standButtonLayout.gravity = Gravity.CENTER_VERTICAL;
        ActionButton standButton = new ActionButton(getContext(), standButtonLayout, eventSource, this, buildViewStates(state, ButtonType.STAND), standEvent, new EvaluateActionsForButton() {
            @Override
            public boolean isEnabled(GameEvent event) {
                return ((PlayingActionsPermittedEvent) event).canStand;
            }

            @Override
            public boolean isVisible(GameEvent event) {
                return state != State.FUTURE_PLAYING || isEnabled(event);
            }
        });

        //Build the center anchor.
        LinearLayout centerAnchor = new LinearLayout(getContext());
        // Empty spacer taking 12% of the width between the two button groups.
        addView(centerAnchor, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.12f));

        //Build the right anchor for the double and hit buttons.
        LinearLayout rightAnchor = new LinearLayout(getContext());
        rightAnchor.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.44f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(rightAnchor, layoutParams);
        buttons.put(standEvent, standButton);

        //HitEvent button.
        HitEvent hitEvent = new HitEvent();
        LinearLayout.LayoutParams hitLayoutParams = new LinearLayout.LayoutParams(0, 0);
        hitLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ActionButton hitButton = new ActionButton(getContext(), hitLayoutParams, eventSource, this, buildViewStates(state, ButtonType.HIT), hitEvent, new EvaluateActionsForButton() {
            @Override
            public boolean isEnabled(GameEvent event) {
                return ((PlayingActionsPermittedEvent) event).canHit;
            }

            @Override
            public boolean isVisible(GameEvent event) {
                return state != State.FUTURE_PLAYING || isEnabled(event);
            }
        });

        // Child order sets left-to-right placement: surrender (when present), stand and split on
        // the left; double and hit on the right.
        leftAnchor.addView(standButton);
        leftAnchor.addView(splitButton);
        rightAnchor.addView(doubleButton);
        rightAnchor.addView(hitButton);
        buttons.put(hitEvent, hitButton);
    }


    /**
     * Builds a zero-duration scale-to-zero animation for every button and hands the whole set to
     * the parent in a HideActionButtonsAnimationEvent. The bar only becomes GONE when whoever runs
     * the set starts it. Does nothing while the map is empty, i.e. before the first rebuild.
     */
    public final void hideButtons() {
        if (buttons.isEmpty()) return;

        hideAnimator = new AnimatorSet();
        List<AnimatorSet> animatorSetList = new ArrayList<>();
        for (Map.Entry<GameEvent, ActionButton> entry : buttons.entrySet()) {
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(
                    ObjectAnimator.ofFloat(entry.getValue(), "scaleX", 0f).setDuration(0),
                    ObjectAnimator.ofFloat(entry.getValue(), "scaleY", 0f).setDuration(0));
            animatorSetList.add(animSet);
        }
        hideAnimator.playTogether(animatorSetList.toArray(new AnimatorSet[animatorSetList.size()]));
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }


            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(GONE);
                super.onAnimationStart(animation);
            }
        });
        getParentElement().onChainEventOccurred(new HideActionButtonsAnimationEvent(hideAnimator));
    }

    /**
     * Returns the key of the first selected button in HashMap iteration order, or null when no
     * button is selected.
     */
    public final GameEvent getSelectedEvent() {
        for (Map.Entry<GameEvent, ActionButton> e : buttons.entrySet()) {
            if (e.getValue().isSelected()) return e.getKey();
        }
        return null;
    }

    /**
     * Mirror of hideButtons: scales every button back to 1 and makes the bar VISIBLE when the set
     * starts, again leaving the set to the parent to run.
     */
    public final void showButtons() {
        if (buttons.isEmpty()) return;

        showAnimator = new AnimatorSet();

        List<AnimatorSet> animatorSetList = new ArrayList<>();
        for (final Map.Entry<GameEvent, ActionButton> entry : buttons.entrySet()) {
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(
                    ObjectAnimator.ofFloat(entry.getValue(), "scaleX", 1f).setDuration(0),
                    ObjectAnimator.ofFloat(entry.getValue(), "scaleY", 1f).setDuration(0));

            animatorSetList.add(animSet);
        }
        showAnimator.playTogether(animatorSetList.toArray(new AnimatorSet[animatorSetList.size()]));
        showAnimator.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        // The duration set on the AnimatorSet replaces each child's 0 duration, so in PLAYING the
        // buttons snap back at once.
        showAnimator.setDuration(state != State.PLAYING ? 55 : 0); //Outside regular playing mode the show animation takes 55 ms.
        getParentElement().onChainEventOccurred(new ShowActionButtonsAnimationEvent(showAnimator));
    }

    /**
     * Maps a button type to one drawable per Android view state: the empty state set as the
     * fallback, then pressed, then selected. FUTURE_PLAYING swaps in the future_button_* images;
     * outside it, the selected state reuses the default image, so selection looks different only
     * in future play. FOLD, used for surrender, has no future or selected image, and an unmatched
     * type yields an empty list. The state comes in as an argument; rebuildButtons passes the
     * field.
     */
    public final List<ViewState> buildViewStates(State stateArg, ButtonType buttonType) {
        List<ViewState> viewStates = new ArrayList<>();
        switch (buttonType) {
            case FOLD:
                viewStates.add(new ViewState(new int[]{}, R.drawable.fold_button));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.fold_button_pressed));
                break;
            case HIT:
                viewStates.add(new ViewState(new int[]{}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_hit : R.drawable.hit_btn));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_hit_pressed : R.drawable.hit_btn_pressed));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_selected}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_hit_selected : R.drawable.hit_btn));
                break;
            case STAND:
                viewStates.add(new ViewState(new int[]{}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_stand : R.drawable.stand_btn));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_pressed},
                                             stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_stand_pressed : R.drawable.stand_btn_pressed));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_selected}, stateArg == State.FUTURE_PLAYING ?
                                                                                       R.drawable.future_button_stand_selected : R.drawable.stand_btn));
                break;
            case SPLIT:
                viewStates.add(new ViewState(new int[]{}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_split : R.drawable.split_btn));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_split_pressed : R.drawable.split_btn_pressed));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_selected}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_split_selected : R.drawable.split_btn));
                break;
            case DOUBLE:
                viewStates.add(new ViewState(new int[]{}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_double : R.drawable.double_btn));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_pressed}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_double_pressed : R.drawable.double_btn_pressed));
                viewStates.add(new ViewState(new int[]{android.R.attr.state_selected}, stateArg == State.FUTURE_PLAYING ? R.drawable.future_button_double_selected : R.drawable.double_btn));
                break;
            default:
        }
        return viewStates;
    }


    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    /**
     * Receives presses from the ActionButtons. It first deselects every button whose event type
     * differs from the incoming one. It then forwards and hides only in PLAYING. In FUTURE_PLAYING
     * nothing is sent, so any selection left on the pressed button stands as the queued choice. In
     * IDLE the press does nothing beyond the deselection.
     */
    @Override
    public void onChainEventOccurred(GameEvent gameEvent) {

        for (Map.Entry<GameEvent, ActionButton> entry : buttons.entrySet()) {
            if (entry.getKey().getEventType() != gameEvent.getEventType()) entry.getValue().setSelected(false);
        }
        if (state == State.PLAYING) {
            //only allow events to fire when the player can play.
            //For example pressing a hit button before the player can is prohibited.
            getParentElement().onChainEventOccurred(gameEvent);
            hideButtons();
        }
    }

    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        switch (gameEvent.getEventType()) {
            case ME_PLAYING_EVENT:
                // A turn that begins with a queued future choice sends that choice instead of
                // showing the bar.
                if (state == State.FUTURE_PLAYING && getSelectedEvent() != null) {
                    final GameEvent selectedEventArg = getSelectedEvent();
                    state = State.PLAYING;
                    if (selectedEventArg instanceof StandEvent) {
                        //If a stand is pressed process it instantly.
                        getParentElement().onChainEventOccurred(getSelectedEvent());
                    } else {
                        // Other actions reach the parent only after
                        // TIME_TO_PRESS_BUTTON_FUTURE_BET (750 ms). selectedEventArg is captured
                        // first, so a later change of selection does not alter what is sent. new
                        // Handler() binds to the calling thread's Looper, so this must run on a
                        // thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getParentElement().onChainEventOccurred(selectedEventArg);
                            }
                        }, TIME_TO_PRESS_BUTTON_FUTURE_BET);
                    }

                    hideButtons();
                } else {
                    // No queued choice: switch to PLAYING before rebuilding, so rebuildButtons
                    // picks the normal drawables and adds surrender, then show the bar.
                    state = State.PLAYING;
                    rebuildButtons(eventSource);
                    showButtons();
                }
                break;
            case ME_FUTURE_PLAYING_EVENT:
                MeFuturePlayingEvent meFuturePlayingEvent = (MeFuturePlayingEvent) gameEvent;
                // Only the player's next turn counts; other future events leave the state and
                // buttons untouched.
                if (!meFuturePlayingEvent.isNextTurn()) break;
                // Buttons are rebuilt only on entering FUTURE_PLAYING, so repeated events keep the
                // current buttons and any selection already made.
                if (this.state != State.FUTURE_PLAYING) {
                    state = State.FUTURE_PLAYING;
                    //remove all old subviews and create new ones with the correct labels.
                    rebuildButtons(eventSource);
                }

                showButtons();

                break;
            case NO_PLAYING_ACTIONS_PERMITTED:
                // In IDLE, later presses are no longer forwarded, because onChainEventOccurred
                // forwards only in PLAYING.
                state = State.IDLE;
                hideButtons();
                break;
            default:
        }
    }


    /**
     * Ignores the argument; the parent is fixed by the constructor through a final field.
     */
    @Override
    public void setParentElement(GameEventChainElement parent) {
        // NOOP, should be set in constructor.
    }

    /**
     * Detaches from the given parent, empties each anchor, unregisters from the passed event
     * source, then drops the anchors themselves.
     */
    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource eventSource) {
        parent.removeView(this);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) ((ViewGroup) getChildAt(i)).removeAllViews();
        }
        eventSource.unRegister(this);
        this.removeAllViews();
    }

    /**
     * FOLD is the type used for the surrender button.
     */
    public enum ButtonType {
        FOLD, HIT, STAND, SPLIT, DOUBLE;

        /**
         * Returns a fresh array of all five types in declaration order.
         */
        public static ButtonType[] allTypes() {
            return new ButtonType[]{FOLD, HIT, STAND, SPLIT, DOUBLE};
        }
    }

    public enum State {
        PLAYING, FUTURE_PLAYING, IDLE;

        /**
         * Returns a fresh array of all three states in declaration order.
         */
        public static State[] allStates() {
            return new State[]{PLAYING, FUTURE_PLAYING, IDLE};
        }
    }

}
