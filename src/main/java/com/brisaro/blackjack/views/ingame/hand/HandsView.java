/*
 * Lays out and animates up to three blackjack hands for one table seat, relaying game events
 * between a parent event source and the hand views it owns. Server-driven events come in through
 * onGameEventReceived, which updates the shared round state (hand count, alignment, split,
 * quick-deal and round-changed flags) and re-dispatches narrower events through its own
 * DispatchCenter to registered listeners. Animation events going upward pass through
 * onChainEventOccurred, where they are stamped with that state before reaching the parent element.
 * Hand views call back through onFocusStateChanged and onHandDistanceFromActiveChanged, which need
 * an alignment from a PLAYER_HANDS or ROUND_CHANGED event before they run.
 */
package com.brisaro.blackjack.views.ingame.hand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.DispatchCenter;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.AutoFocusAnimationEvent;
import com.brisaro.blackjack.events.animations.DealCardsAnimationEvent;
import com.brisaro.blackjack.events.animations.HandDistanceFromActiveChangedAnimationEvent;
import com.brisaro.blackjack.events.animations.HandFocusStateChangedAnimationEvent;
import com.brisaro.blackjack.events.animations.HandsAlignAnimations;
import com.brisaro.blackjack.events.animations.SplitMyHandsAnimEvent;
import com.brisaro.blackjack.events.animations.SplitOthersHandAnimEvent;
import com.brisaro.blackjack.events.ingame.HideRibbonEvent;
import com.brisaro.blackjack.events.ingame.HideScoreLabelEvent;
import com.brisaro.blackjack.events.ingame.PlayerHandEvent;
import com.brisaro.blackjack.events.ingame.PlayerHandsEvent;
import com.brisaro.blackjack.events.ingame.PlayingActionsPermittedEvent;
import com.brisaro.blackjack.events.ingame.RemoveHandEvent;
import com.brisaro.blackjack.events.ingame.RibbonScoreLabelUpdateEvent;
import com.brisaro.blackjack.events.ingame.RoundResultEvent;
import com.brisaro.blackjack.events.ingame.ScoreSetEvent;
import com.brisaro.blackjack.events.ingame.ShowLabelScoreEvent;
import com.brisaro.blackjack.events.ingame.SidebetConfigurationEvent;
import com.brisaro.blackjack.events.ingame.SplitHandEvent;
import com.brisaro.blackjack.events.ingame.SplitHandsEvent;
import com.brisaro.blackjack.events.ingame.SplitPermittedEvent;
import com.brisaro.blackjack.events.ingame.UpdateResultLabelEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.HandStateChangedListener;
import com.brisaro.blackjack.interfaces.HandsViewProperties;
import com.brisaro.blackjack.interfaces.MeConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.AnimationInfo;
import com.brisaro.blackjack.models.AutoFocusInfo;
import com.brisaro.blackjack.models.FocusInfo;
import com.brisaro.blackjack.models.Hand;
import com.brisaro.blackjack.models.HandState;
import com.brisaro.blackjack.models.NewCardAnimationInfo;
import com.brisaro.blackjack.models.Score;
import com.brisaro.blackjack.models.SplitInfo;
import com.brisaro.blackjack.models.SplitStatus;
import com.brisaro.blackjack.responses.Sidebet;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.sounds.SoundScore;
import com.brisaro.blackjack.views.ingame.layout.HandViewsAlignment;
import com.brisaro.blackjack.views.ingame.metrics.HandsViewMetrics;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts both as a listener of its parent registrar and as an event source for its own children, so
 * it sits in the middle of a two-way event chain for a single seat.
 */
public class HandsView extends GameEventChainFrameLayout implements SeatConcernable, MeConcernable, TypedGameEventSource, HandStateChangedListener, HandsViewProperties, GameSubView {

    /**
     * Fixed at construction; selects the tilt in angle() and is stamped onto every dealing
     * animation as its seat.
     */
    private final int seatIndex;
    /**
     * Size of handViews; PLAYER_HANDS and SIT_OUT handling loop over exactly this many hands.
     */
    private final int maxHands = 3;
    /**
     * Reset on PLAYER_HANDS and STATE_UPDATE_EVENT, and replaced after every dealing animation
     * with a value built from whether a split has happened.
     */
    private NewCardAnimationInfo newCardInfo = new NewCardAnimationInfo();
    /**
     * Null until the first PLAYER_HANDS or ROUND_CHANGED event; alignHands, onFocusStateChanged
     * and onHandDistanceFromActiveChanged dereference it.
     */
    private HandViewsAlignment alignment;
    /**
     * Rebuilt by each focus change and layout reset; attached to bet events and hand-distance
     * events.
     */
    private AutoFocusInfo autoFocusInfo = new AutoFocusInfo();

    private final HandsViewMetrics metrics;

    /**
     * Created once in the constructor; methods index it by hand number, so any hand index from an
     * event must be 0 to 2.
     */
    private HandView[] handViews = new HandView[maxHands];
    /**
     * Number of non-empty hands for the round; drives unFocusScaleFactor and the loop in
     * alignHands, and is bumped by one on each split.
     */
    private int handCount;
    /**
     * Outgoing bus for this seat; listeners added through register or registerForType receive the
     * events this class dispatches.
     */
    private final DispatchCenter dispatchCenter;
    private boolean handsConcernMe;
    private boolean quickDeal;
    /**
     * True from ROUND_CHANGED until the next STATE_UPDATE_EVENT, and copied into every
     * AnimationInfo built here.
     */
    private boolean roundChanged;
    /**
     * Holds split source and destination indices after SPLIT_HANDS_EVENT; a fresh SplitInfo is
     * treated as no split until STATE_UPDATE_EVENT resets it again.
     */
    private SplitInfo splitInfo;

    /**
     * Duration in milliseconds of each step of the auto-focus cascade.
     */
    final private long focusDuration = 600;
    /**
     * Added to each successive cascade step's start delay, giving delays of 0, 700, 1400 ms.
     */
    final private long staggerDelay = 700;

    /**
     * Tilt in degrees: seat 1 is level, seat 2 leans 20, and every other seat index leans -20. The
     * same value, negated, is used to counter-rotate animation targets.
     */
    @Override
    public float angle() {
        switch (getSeatIndex()) {

            case 1:
                return 0;
            case 2:
                return 20f;

            default:
                return -20f;
        }
    }

    /**
     * Registers for its event types with the parent registrar, attaches itself to the container
     * with a width of one hand step and the stack height, and builds all three hand views up
     * front, highest index first.
     */
    public HandsView(final Context context, TypedGameEventSource parentRegistrar, GameEventChainElement parent, int seatIndex, FrameLayout container) {
        super(context);

        // Only these types reach onGameEventReceived; a new branch there needs its type added here
        // too.
        ArrayList<GameEvent.EventType> types = new ArrayList<>(Arrays.asList(GameEvent.EventType.SIDEBET_CONFIGURATION, GameEvent.EventType.PLAYER_HANDS,
                GameEvent.EventType.PLAYING_ACTIONS_PERMITTED, GameEvent.EventType.SIT_OUT, GameEvent.EventType.SPLIT_HANDS_EVENT, GameEvent.EventType.ROUND_CHANGED,
                GameEvent.EventType.ROUND_RESULT, GameEvent.EventType.STATE_UPDATE_EVENT));

        parentRegistrar.registerForType(this, types);
        setParentElement(parent);
        this.seatIndex = seatIndex;
        metrics = new HandsViewMetrics(getContext());
        dispatchCenter = new DispatchCenter();
        // The hand step doubles as this view's width, which is also what getHandSpacing and
        // getHandOffset report.
        container.addView(this, metrics.getHandsStep(), metrics.getStackHeight());
        // Split and focus animations move and enlarge hands beyond this view's bounds, so children
        // must not be clipped.
        setClipChildren(false);

        // Rotates the whole seat, which is why later animation targets are mapped through a matrix
        // rotated by the negated angle.
        setRotation(angle());
        for (int i = maxHands - 1; i >= 0; i--) {
            handViews[i] = new HandView(context, this, this, i, this, this, this);
        }

        splitInfo = new SplitInfo();
        Utilities.applyCameraDistance(this);
    }

    /**
     * Pivot at one sixth of the width and half the height, using integer division; a 605x300
     * measure gives (100, 150). It reads measured sizes, so it is meaningful only after layout.
     */
    private PointF getHandsPivot() {
        return new PointF((getMeasuredWidth()) / 6, (getMeasuredHeight()) / 2);
    }

    /**
     * Removes listeners from this view's own dispatch center, not from the parent registrar.
     */
    @Override
    public void UnRegisterForTypes(GameEventListener listener, List<GameEvent.EventType> eventTypes) {
        dispatchCenter.UnRegisterForTypes(listener, eventTypes);
    }

    /**
     * Moves each of the first handCount hands to the last point that positionsFor returns, which
     * this class treats as a hand's resting spot. The move is handed up the chain as
     * HandsAlignAnimations rather than started here. The scale is set at once to the unfocused
     * factor, and the hand's own scale animation runs with zero duration. Bringing each hand to
     * front in ascending order leaves the highest-index hand on top.
     */
    private void alignHands() {
        for (int i = 0; i < handCount; i++) {
            Rect out = new Rect();
            handViews[i].getDrawingRect(out);

            ObjectAnimator anim = ObjectAnimator.ofFloat(handViews[i], "translationX", alignment.positionsFor(out, i)[alignment.positionsFor(out, i).length - 1].x);
            ObjectAnimator animY = ObjectAnimator.ofFloat(handViews[i], "translationY", alignment.positionsFor(out, i)[alignment.positionsFor(out, i).length - 1].y);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim, animY);

            // Goes through this class's own onChainEventOccurred, so the event gets the seat's
            // concerns-me flag before travelling upward.
            onChainEventOccurred(new HandsAlignAnimations(set));

            handViews[i].bringToFront();
            handViews[i].setScaleX(unFocusScaleFactor());
            handViews[i].setScaleY(unFocusScaleFactor());
            handViews[i].createScaleAnimation().setDuration(0).start();
        }
    }

    @Override
    public void clearTargets() {
        dispatchCenter.clearTargets();
    }

    @Override
    public boolean concernsMyself() {
        return handsConcernMe;
    }

    /**
     * Sends the hand contents and a Score built from the same hand, under one hand index, so the
     * hand and score listeners stay in step.
     */
    private void dispatchHandResult(Hand hand, RoundResult roundResult, int handIndex, boolean turnOffScoreRibbon) {
        dispatchCenter.dispatch(new PlayerHandEvent(hand, roundResult, handIndex, turnOffScoreRibbon));
        dispatchCenter.dispatch(new ScoreSetEvent(new Score(hand), roundResult, handIndex));
    }

    /**
     * Removes a hand when it carries a result that is not blackjack, and removes the rest,
     * blackjack and unresulted alike, only when the state is SHOWDOWN. Results are indexed by
     * hand, so the array must be no longer than handViews.
     */
    private void handleRoundResult(RoundResultEvent event) {
        for (int i = 0; i < event.results.length; i++) {
            if (event.results[i].containsResult() && event.results[i].isNotBlackjack()) {
                dispatchCenter.dispatch(new RemoveHandEvent(i, event.concernsMyself()));
            } else if (event.state == State.SHOWDOWN) {
                dispatchCenter.dispatch(new RemoveHandEvent(i, event.concernsMyself()));
            }

            if (event.results[i].containsResult()) {
                // A bust on the player's own seat keeps the focused scale for its ribbon; every
                // other result uses the unfocused scale, so with two hands it is 0.8 instead of 1.
                dispatchCenter.dispatch(new RibbonScoreLabelUpdateEvent(event.results[i], i, (event.results[i] == RoundResult.BUST && event.concernsMyself() ? focusScaleFactor() : unFocusScaleFactor()), event.concernsMyself()));
                // The flag is false only for blackjack.
                dispatchCenter.dispatch(new UpdateResultLabelEvent(i, event.results[i] != RoundResult.BLACKJACK));
            } else if (event.results[i] == RoundResult.RESULTED) {
                // Reached only for RESULTED entries that containsResult rejects; the hand is
                // hidden without a ribbon update.
                handViews[i].setVisibility(GONE);
            }
        }
    }

    // Utility Functions
    public float getHandSpacing() {
        // Same value as getHandOffset: the metric hand step.
        return metrics.getHandsStep();
    }

    /**
     * Puts all three hands back at their resting spots for a single-hand layout with
     * Integer.MAX_VALUE as the active index, the value this class uses when no hand is active.
     * Positions are set directly with no animation, then every hand is made visible, given a fresh
     * state and the ribbon hidden.
     */
    private void resetHandLayout() {
        Rect out = new Rect();
        getDrawingRect(out);
        autoFocusInfo = new AutoFocusInfo();
        alignment = new HandViewsAlignment(getSeatIndex(), out, Integer.MAX_VALUE, 1);
        Rect[] rects = new Rect[handViews.length];
        for (int i = 0; i < handViews.length; i++) {
            rects[i] = new Rect();
            handViews[i].getDrawingRect(rects[i]);

            PointF[] positions = alignment.positionsFor(rects[i], i);
            handViews[i].setX(positions[positions.length - 1].x);
            handViews[i].setY(positions[positions.length - 1].y);
            handViews[i].setVisibility(VISIBLE);
        }
        // Bringing to front from index 2 down leaves hand 0 on top of the stack.
        for (int i = handViews.length - 1; i >= 0; i--) {
            handViews[i].bringToFront();
            handViews[i].updateState(new HandState(false, -2));
        }
        dispatchCenter.dispatch(new HideRibbonEvent());
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    // Animation Preparation
    public void animateSplit(final SplitHandsEvent event) {
        // The hand being split is the source and the new hand is the destination; both indices
        // must be 0 to 2, and on the own seat the destination starts at the source's spot.
        final HandView splitSourceView = handViews[event.splitIndex];
        final HandView splitDestinationView = handViews[event.handIndex];

        // When hand 0 is split on the own seat, hand 2 is animated from the destination's spot to
        // its own current spot, and destination then source are brought forward so the source ends
        // on top.
        if (event.splitIndex == 0 && event.concernsMyself()) {
            ObjectAnimator clearTempSpot = ObjectAnimator.ofFloat(handViews[2], "translationX", splitDestinationView.getX(), handViews[2].getX());
            clearTempSpot.setDuration(555);
            clearTempSpot.start();
            ObjectAnimator clearTempSpotY = ObjectAnimator.ofFloat(handViews[2], "translationY", splitDestinationView.getY(), handViews[2].getY());
            clearTempSpotY.setDuration(555);
            clearTempSpotY.start();
            splitDestinationView.bringToFront();
            splitSourceView.bringToFront();
        }

        // Despite the names, this holds the source view's spot and the next line the destination
        // view's; the second phase returns each view to its own earlier spot.
        final PointF destinationOriginalPosition = new PointF(splitSourceView.getX(), splitSourceView.getY());
        final PointF sourceOriginalPosition = new PointF(splitDestinationView.getX(), splitDestinationView.getY());
        final Matrix matrix = new Matrix();
        // Spread targets are one width/3.2 either side of the source, 200 pixels for a
        // 640-pixel-wide view, then counter-rotated by the seat angle about getHandsPivot.
        matrix.postRotate(-angle(), getHandsPivot().x, getHandsPivot().y);
        final float[] destination = new float[]{splitSourceView.getX() + getWidth() / 3.2f, splitSourceView.getY()};
        final float[] destination2 = new float[]{splitSourceView.getX() - getWidth() / 3.2f, splitSourceView.getY()};
        matrix.mapPoints(destination2);
        matrix.mapPoints(destination);

        // Stacking the destination onto the source makes both hands start from one pile when they
        // spread.
        splitDestinationView.setX(splitSourceView.getX());
        splitDestinationView.setY(splitSourceView.getY());

        // Children learn of the split and hide both score labels before any split animation is
        // queued.
        dispatchCenter.dispatch(new SplitHandEvent(event.splitIndex, event.handIndex));
        dispatchCenter.dispatch(new HideScoreLabelEvent(new int[]{event.splitIndex, event.handIndex}));

        // The own seat gets a two-phase animation: phase 0 spreads destination left and source
        // right, and phase 1 settles each back.
        if (event.concernsMyself()) {
            // split hands to 2 spots
            ObjectAnimator splitDestinationAnimation = ObjectAnimator.ofFloat(splitDestinationView, "translationX", destination2[0]);
            ObjectAnimator splitDestinationAnimationY = ObjectAnimator.ofFloat(splitDestinationView, "translationY", destination2[1]);
            ObjectAnimator splitSourceAnimation = ObjectAnimator.ofFloat(splitSourceView, "translationX", destination[0]);
            ObjectAnimator splitSourceAnimationY = ObjectAnimator.ofFloat(splitSourceView, "translationY", destination[1]);

            // split hands to their proper next resting spot
            ObjectAnimator resettleSplitDestinationAnimation = ObjectAnimator.ofFloat(splitDestinationView, "translationX", destination2[0], sourceOriginalPosition.x);
            ObjectAnimator resettleSplitDestinationAnimationY = ObjectAnimator.ofFloat(splitDestinationView, "translationY", destination2[1], sourceOriginalPosition.y);
            ObjectAnimator resettleSplitSourceAnimation = ObjectAnimator.ofFloat(splitSourceView, "translationX", destination[0], destinationOriginalPosition.x);
            ObjectAnimator resettleSplitSourceAnimationY = ObjectAnimator.ofFloat(splitSourceView, "translationY", destination[1], destinationOriginalPosition.y);

            final AnimatorSet splittingHandsApart = new AnimatorSet();
            splittingHandsApart.playTogether(splitDestinationAnimation, splitDestinationAnimationY, splitSourceAnimation, splitSourceAnimationY);
            // The voice-over is splitting while handTotal is at most 2, and splitting_again once a
            // third hand appears.
            onChainEventOccurred(new SplitMyHandsAnimEvent(splittingHandsApart, 0, event.handTotal <= 2 ? new BJSound(R.raw.splitting, BJSound.KIND.VOICE_OVER) : new BJSound(R.raw.splitting_again, BJSound.KIND.VOICE_OVER)));

            final AnimatorSet moveToProperSpot = new AnimatorSet();
            moveToProperSpot.playTogether(resettleSplitDestinationAnimation, resettleSplitDestinationAnimationY, resettleSplitSourceAnimation, resettleSplitSourceAnimationY);

            // Phase 1 carries the score sounds, which come from the event's SoundScore.
            onChainEventOccurred(new SplitMyHandsAnimEvent(moveToProperSpot, 1, event.soundScore.buildScoreSounds(getContext())));

        } else {
            // Other seats skip the spread and move each of the first handTotal hands, which must
            // be at most 3, straight to its resting spot in a fresh alignment sized to that total.
            Rect out = new Rect();
            getDrawingRect(out);
            int splitTotal = event.handTotal;
            HandViewsAlignment alignment = new HandViewsAlignment(getSeatIndex(), out, Integer.MAX_VALUE, splitTotal);
            for (int j = 0; j < splitTotal; j++) {
                Rect sourceRect = new Rect();
                handViews[j].getDrawingRect(sourceRect);

                PointF[] positions = alignment.positionsFor(sourceRect, j);
                ObjectAnimator anim = ObjectAnimator.ofFloat(handViews[j], "translationX", positions[positions.length - 1].x);
                ObjectAnimator animY = ObjectAnimator.ofFloat(handViews[j], "translationY", positions[positions.length - 1].y);
                ObjectAnimator scale = ObjectAnimator.ofFloat(handViews[j], "scaleX", unFocusScaleFactor());
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(handViews[j], "scaleY", unFocusScaleFactor());
                AnimatorSet set = new AnimatorSet();
                // Scaling to the unfocused factor relies on handCount having been incremented
                // before this call, so with two hands it shrinks to 0.8.
                set.playTogether(anim, animY, scale, scaleY, handViews[j].createScaleAnimation());

                // Each hand's set goes out as its own event tagged with the hand index.
                onChainEventOccurred(new SplitOthersHandAnimEvent(set, j));
            }
        }
    }

    /**
     * Same value as getHandSpacing.
     */
    public float getHandOffset() {
        return metrics.getHandsStep();
    }

    // Listen for GameEvents
    @Override
    public void onChainEventOccurred(GameEvent event) {

        // Annotates events from children before passing them on through the base class. A dealing
        // animation gets this seat's index, the current animation info with a blank auto-focus
        // record, sounds scheduled when dealing quickly, and its order within a split. Bet events
        // get the stored auto-focus record instead. Every event gets the concerns-me flag.
        if (event.getEventType() == GameEvent.EventType.DEALING_ANIMATION) {
            final DealCardsAnimationEvent dealCardsAnimationEvent = (DealCardsAnimationEvent) event;
            // Card animations only know their hand, so the seat is written in here.
            dealCardsAnimationEvent.orderIndex.seat = seatIndex;
            dealCardsAnimationEvent.setAnimationInfo(new AnimationInfo(newCardInfo, splitInfo.hasSplit, roundChanged, new AutoFocusInfo()));

            if (quickDeal) {
                dealCardsAnimationEvent.scheduleSounds();
            }

            // The split source hand is numbered 0 in the split sequence and the destination 1;
            // other hands keep whatever value they had.
            if (splitInfo.hasSplit) {
                if (dealCardsAnimationEvent.orderIndex.handIndex == splitInfo.sourceIndex) {
                    dealCardsAnimationEvent.orderIndex.sequenceInSplit = 0;
                } else if (dealCardsAnimationEvent.orderIndex.handIndex == splitInfo.destinationIndex) {
                    dealCardsAnimationEvent.orderIndex.sequenceInSplit = 1;
                }
            }

            // Only from the second card onward does a hand show its score label, and only after
            // that card's animation ends.
            if (dealCardsAnimationEvent.orderIndex.cardIndex > 0) {
                dealCardsAnimationEvent.animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dispatchCenter.dispatch(new ShowLabelScoreEvent(dealCardsAnimationEvent.orderIndex.handIndex));
                        super.onAnimationEnd(animation);
                    }
                });
            }
            // Done after the event has read newCardInfo, so the next deal animation sees the
            // updated value.
            newCardInfo = new NewCardAnimationInfo(!splitInfo.hasSplit);
        } else if (event.isBetEvent()) {
            ((AnimationEvent) event).setAnimationInfo(new AnimationInfo(newCardInfo, splitInfo.hasSplit, roundChanged, autoFocusInfo));
        }
        event.setConcernsMe(concernsMyself());
        // Called after the stamping so the base class passes on the updated event.
        super.onChainEventOccurred(event);
    }

    /**
     * Called back by a hand view when its focus state changes. An unfocused hand that is some
     * distance from the active one first walks through intermediate alignment points as a
     * staggered cascade, and then every hand animates scale, position and rotation to its final
     * state. Both animations go straight to the parent element, so they skip this class's own
     * annotation.
     */
    @Override
    public void onFocusStateChanged(final int handIndex, int distanceFromActive, final HandState focusState, final SoundScore score) {
        Rect out = new Rect();
        handViews[handIndex].getDrawingRect(out);
        // Cleared first so a focus change that needs no cascade leaves no stale count.
        autoFocusInfo = new AutoFocusInfo();
        PointF[] positions = alignment.positionsFor(out, handIndex);
        int autoFocusOpsCount = 0;
        List<AnimatorSet> animatorSets = new ArrayList<>();
        // Every point but the last is an intermediate stop; a focused hand or a zero distance
        // breaks out before any of them.
        for (int i = 0; i < positions.length - 1; i++) {
            if (distanceFromActive > 0 && !focusState.isFocused()) {
                // Takes only the last distanceFromActive intermediate points. With four points and
                // a distance of 2, i=0 fails (2<3) while i=1 and i=2 pass, giving two steps.
                if (distanceFromActive >= (positions.length - 1 - i)) {
                    float[] pos = new float[]{positions[i].x, positions[i].y};
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-angle(), getHandsPivot().x, getHandsPivot().y);
                    matrix.mapPoints(pos);
                    ObjectAnimator animX = ObjectAnimator.ofFloat(handViews[handIndex], "translationX", pos[0]);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(handViews[handIndex], "translationY", pos[1]);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animX, animY);
                    set.setDuration(focusDuration);
                    // Successive steps get start delays of 0, 700, 1400 ms, on top of the
                    // sequential playback.
                    set.setStartDelay(autoFocusOpsCount * staggerDelay);
                    animatorSets.add(set);
                    autoFocusOpsCount++;
                }
            } else {
                break;
            }
        }
        if (animatorSets.size() > 0) {
            AnimatorSet autoFocusCascade = new AnimatorSet();
            autoFocusCascade.playSequentially(animatorSets.toArray(new AnimatorSet[animatorSets.size()]));
            // Records how many cascade steps there are so later events built from autoFocusInfo
            // can account for them.
            autoFocusInfo = new AutoFocusInfo(animatorSets.size(), true);
            getParentElement().onChainEventOccurred(new AutoFocusAnimationEvent(autoFocusCascade, distanceFromActive, new SoundScore(handViews[handIndex].getHandScore(), true).buildScoreSounds(getContext())).setAnimationInfo(new AnimationInfo(newCardInfo, splitInfo.hasSplit, roundChanged, autoFocusInfo)));
        }

        // The last point is the resting spot; it is counter-rotated only when focusing, and
        // unfocused hands use it unrotated.
        float[] pos = new float[]{positions[positions.length - 1].x, positions[positions.length - 1].y};
        if (focusState.focused) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-angle(), getHandsPivot().x, getHandsPivot().y);
            matrix.mapPoints(pos);
        }

        // Focused hands go to full size; unfocused ones use the shared factor, 0.8 when there are
        // two or more hands.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(handViews[handIndex], "scaleX", focusState.isFocused() ? 1 : unFocusScaleFactor());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(handViews[handIndex], "scaleY", focusState.isFocused() ? 1 : unFocusScaleFactor());
        ObjectAnimator animX = ObjectAnimator.ofFloat(handViews[handIndex], "translationX", pos[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(handViews[handIndex], "translationY", pos[1]);
        // A focused hand is rotated by the negated seat rotation, cancelling the seat's tilt;
        // losing focus returns it to 0.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(handViews[handIndex], "rotation", handViews[handIndex].getRotation(), focusState.isFocused() ? -getRotation() : 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, animX, animY, rotation);
        // After a defined unfocus, hands above this index are raised from the highest down. With
        // index 0, hands 2 and then 1 are raised, so hand 1 ends on top and hand 0 underneath.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!focusState.isFocused() && !focusState.isUndefined()) {
                    for (int i = handViews.length - 1; i >= 0; i--) {
                        if (i > handIndex) {
                            handViews[i].bringToFront();
                        }
                    }
                }
                super.onAnimationEnd(animation);
            }
        });
        getParentElement().onChainEventOccurred(new HandFocusStateChangedAnimationEvent(animatorSet, score.buildScoreSounds(getContext())).setAnimationInfo(new AnimationInfo(newCardInfo, splitInfo.hasSplit, roundChanged, autoFocusInfo, new FocusInfo(focusState.focused, handIndex))));
    }

    /**
     * Handles events from the parent registrar after the base class has seen them. Every branch
     * except SIDEBET_CONFIGURATION, ROUND_CHANGED and STATE_UPDATE_EVENT first checks that the
     * event is for this seat.
     */
    @Override
    public void onGameEventReceived(GameEvent event) {
        super.onGameEventReceived(event);
        if (event.getEventType() == GameEvent.EventType.SIDEBET_CONFIGURATION) {
            SidebetConfigurationEvent configurationEvent = (SidebetConfigurationEvent) event;
            // Only the perfect pairs side bet is passed on to children.
            if (configurationEvent.sidebet == Sidebet.perfectPairs)
                dispatchCenter.dispatch(event);
        } else {
            if (event.getEventType() == GameEvent.EventType.ROUND_CHANGED) {
                // A new round marks animations as round-changed and drops the hand count to 0
                // before the layout reset, so the reset sees a scale factor of 1.
                roundChanged = true;
                handCount = 0;
                resetHandLayout();
            } else if (event.getEventType() == GameEvent.EventType.PLAYER_HANDS) {
                if (!event.concernsSeat(this)) return;
                Rect out = new Rect();
                getDrawingRect(out);

                PlayerHandsEvent hands = (PlayerHandsEvent) event;
                // Stored so the next dealing animation knows whether to schedule its sounds.
                quickDeal = hands.quickDeal;
                newCardInfo = new NewCardAnimationInfo();
                // Only non-empty hands count, and this count sets both the alignment size and the
                // scale factor.
                handCount = hands.countNonEmptyHands();

                handsConcernMe = event.concernsMyself();
                // The active hand is passed only for the player's own seat with hands; otherwise
                // Integer.MAX_VALUE is passed. The count is never below 1, so two own hands with
                // hand 1 active give an alignment of index 1 and count 2.
                alignment = new HandViewsAlignment(getSeatIndex(), out, hands.isOwn && handCount > 0 ? hands.activeHand : Integer.MAX_VALUE, handCount > 0 ? handCount : 1);

                // Walks all three slots, so the event's hands and results arrays need at least
                // three entries.
                for (int i = 0; i < maxHands; i++) {
                    RoundResult roundResult = hands.results[i];
                    // Slots marked IGNORE_RESULT get no events and no layout change.
                    if (roundResult == RoundResult.IGNORE_RESULT)
                        continue;
                    Hand hand = hands.hands[i];

                    boolean turnOffScoreRibbon;
                    if (!event.concernsMyself()) {
                        // Only another player's non-active hand with cards has its ribbon turned
                        // off. With hand 0 active, a hand 1 holding cards gets true and hand 0
                        // gets false.
                        if (hands.activeHand < Integer.MAX_VALUE && hands.activeHand != i && hands.hands[i].hasCards()) {
                            turnOffScoreRibbon = true;
                        } else {
                            turnOffScoreRibbon = false;
                        }
                    } else {
                        turnOffScoreRibbon = false;
                    }
                    dispatchHandResult(hand, roundResult, i, turnOffScoreRibbon);

                    // Busted hands keep their current layout.
                    if (!hands.results[i].isBusted()) {
                        if (hands.isOwn) {
                            // For the own seat, the hand view gets a new state built from its
                            // offset and threshold in the alignment, which can lead to the focus
                            // and distance callbacks above.
                            handViews[i].updateState(new HandState(alignment.isPastThreshold(i), alignment.indexOffset(i)));
                        } else {
                            // Other seats are laid out by alignHands, which moves all handCount
                            // hands at once.
                            alignHands();
                        }
                    }
                }
            } else if (event.getEventType() == GameEvent.EventType.SPLIT_HANDS_EVENT) {
                if (!event.concernsSeat(this)) return;
                SplitHandsEvent splitEvent = (SplitHandsEvent) event;
                // Split info is saved and the count grows before the animation, because
                // animateSplit and the scale factor read the updated state.
                splitInfo = new SplitInfo(true, splitEvent.splitIndex, splitEvent.handIndex);
                handCount++;
                animateSplit(splitEvent);
            } else if (event.getEventType() == GameEvent.EventType.PLAYING_ACTIONS_PERMITTED) {
                if (!event.concernsSeat(this)) return;
                SplitStatus status = ((PlayingActionsPermittedEvent) event).splitStatus;
                // Children are told whether splitting is allowed and for which hand.
                dispatchCenter.dispatch(new SplitPermittedEvent(status.canSplit, status.hand));
            } else if (event.getEventType() == GameEvent.EventType.ROUND_RESULT) {
                if (!event.concernsSeat(this)) return;
                handleRoundResult((RoundResultEvent) event);
            } else if (event.getEventType() == GameEvent.EventType.STATE_UPDATE_EVENT) {
                // Resets the per-state animation flags for every seat, whichever seat the event
                // names.
                newCardInfo = new NewCardAnimationInfo();
                splitInfo = new SplitInfo();
                roundChanged = false;
            } else if (event.getEventType() == GameEvent.EventType.SIT_OUT) {
                if (!event.concernsSeat(this)) return;
                // Each of the three slots gets an empty, unresulted hand with its ribbon off,
                // clearing what listeners show for this seat.
                for (int i = 0; i < maxHands; i++) {
                    dispatchHandResult(new Hand(), RoundResult.NOT_RESULTED, i, true);
                }
                dispatchCenter.dispatch(new HideRibbonEvent());
            }
        }

    }

    /**
     * Slides a hand to the first point of its alignment, counter-rotated by the seat angle. Score
     * sounds are added only when the hand becomes the active one (distance 0), and otherwise the
     * list is empty.
     */
    @Override
    public void onHandDistanceFromActiveChanged(int handIndex, int newDistance, int staggerIndex) {
        Rect out = new Rect();
        handViews[handIndex].getDrawingRect(out);
        float[] destinationPosition = new float[]{alignment.positionsFor(out, handIndex)[0].x, alignment.positionsFor(out, handIndex)[0].y};
        Matrix matrix = new Matrix();
        matrix.postRotate(-angle(), getHandsPivot().x, getHandsPivot().y);
        matrix.mapPoints(destinationPosition);

        ObjectAnimator anim = ObjectAnimator.ofFloat(handViews[handIndex], "translationX", destinationPosition[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(handViews[handIndex], "translationY", destinationPosition[1]);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, animY);
        // Uses the base class directly, so this event is not given the concerns-me flag that this
        // class's own onChainEventOccurred would set.
        super.onChainEventOccurred(new HandDistanceFromActiveChangedAnimationEvent(animatorSet,
                newDistance, staggerIndex, newDistance == 0 ? new SoundScore(handViews[handIndex].getHandScore()).buildScoreSounds(getContext()) : Collections.<BJSound>emptyList())
                .setAnimationInfo(new AnimationInfo(newCardInfo, splitInfo.hasSplit, roundChanged, autoFocusInfo)));
    }

    /**
     * Listeners registered here receive everything sent through dispatchCenter, including what
     * handleRoundResult and the PLAYER_HANDS branch send.
     */
    @Override
    public void register(GameEventListener listener) {
        dispatchCenter.register(listener);
    }

    @Override
    public void registerForType(GameEventListener listener, List<GameEvent.EventType> eventTypes) {
        dispatchCenter.registerForType(listener, eventTypes);
    }

    /**
     * Has no body; listeners are removed only through UnRegisterForTypes,
     * unRegisterTargetsForEvent or clearTargets.
     */
    @Override
    public void unRegister(GameEventListener listener) {

    }

    /**
     * Tears the seat down: it leaves the container, clears each hand's cards, empties child view
     * groups, drops all listeners, removes its children and unregisters from the parent given.
     */
    @Override
    public void removeSubView(ViewGroup container, TypedGameEventSource parent) {
        container.removeView(this);
        for (HandView hv : handViews) {
            hv.clearCards();
        }
        // Runs before removeAllViews, since afterwards there would be no children left to empty.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                ViewGroup child = (ViewGroup) getChildAt(i);
                child.removeAllViews();
            }
        }
        clearTargets();
        removeAllViews();
        parent.unRegister(this);
    }

    /**
     * With zero or one hand the factor is 1, so a lone hand never shrinks; two or three hands use
     * 0.8.
     */
    @Override
    public float unFocusScaleFactor() {
        if (handCount > 1) {
            return 0.8f;
        } else {
            return 1f;
        }

    }

    @Override
    public void unRegisterTargetsForEvent(GameEvent.EventType eventType) {
        dispatchCenter.unRegisterTargetsForEvent(eventType);
    }

    /**
     * Always 1, so a focused hand is shown at its natural size.
     */
    @Override
    public float focusScaleFactor() {
        return 1f;
    }
}
