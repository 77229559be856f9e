/*
 * Shows one player hand as a frame that holds a PlayerCardsLayout of cards and a score frame with
 * a result ribbon and a score label, and reacts to the event types it registers with the source.
 * Player-hand events refresh the score, feed the cards into a CardsHistory and set dimming. Split
 * events drop or reset cards depending on each hand's index. Remove-hand events build exit
 * animations that are passed up the event chain rather than started here. Deal animations rising
 * from the cards layout get this hand's index and score sounds added before moving on up the
 * chain, and updateState turns focus and distance changes into listener calls.
 */
package com.brisaro.blackjack.views.ingame.hand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.enums.DeckStyle;
import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.DealCardsAnimationEvent;
import com.brisaro.blackjack.events.animations.RemoveResultedScoreFrame;
import com.brisaro.blackjack.events.ingame.HandEvent;
import com.brisaro.blackjack.events.ingame.PlayerHandEvent;
import com.brisaro.blackjack.events.ingame.RemoveResultedHandAnim;
import com.brisaro.blackjack.events.ingame.SidebetConfigurationEvent;
import com.brisaro.blackjack.events.ingame.SplitHandEvent;
import com.brisaro.blackjack.interfaces.DrawCards;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.HandStateChangedListener;
import com.brisaro.blackjack.interfaces.HandsViewProperties;
import com.brisaro.blackjack.interfaces.OnFocusChangedListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.Card;
import com.brisaro.blackjack.models.CardsHistory;
import com.brisaro.blackjack.models.Hand;
import com.brisaro.blackjack.models.HandState;
import com.brisaro.blackjack.models.Score;
import com.brisaro.blackjack.responses.Sidebet;
import com.brisaro.blackjack.sounds.SoundScore;
import com.brisaro.blackjack.views.ingame.layout.ToParentCoordinates;
import com.brisaro.blackjack.views.ingame.metrics.HandViewMetrics;
import com.brisaro.blackjack.views.ingame.result.ResultRibbonView;
import com.brisaro.blackjack.views.ingame.result.ScoreFrameLayout;
import com.brisaro.blackjack.views.ingame.result.ScoreLabel;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HandView extends GameEventChainFrameLayout implements HandConcernable, DrawCards {
    public final int handIndex;
    public final HandViewMetrics metrics;
    public final PlayerCardsLayout cardsLayout;
    public final HandStateChangedListener stateListener;
    /**
     * Replaced on every player-hand event for this hand that is not RESULTED; until then it scores
     * an empty Hand.
     */
    public Score score = new Score(new Hand());
    public HandState state = new HandState(false, -2);
    public OnFocusChangedListener focusListener;
    public DeckStyle deckStyle = DeckStyle.DEFAULT;
    /**
     * Built with this view as its argument, and that is also the view whose redraw re-creates the
     * cards from a list.
     */
    public CardsHistory cardsHistory;
    public boolean sidebetConfigured = false;
    public boolean sidebetXmas = false;
    public ScoreFrameLayout scoreFrame;
    public final ScoreLabel scoreLabel;

    public HandView(Context context, final TypedGameEventSource source, GameEventChainElement parentElement,
                    int handIndex, final FrameLayout parent, HandStateChangedListener stateListener, HandsViewProperties properties) {
        super(context);
        this.handIndex = handIndex;
        this.stateListener = stateListener;
        // Hand metrics come from the parent's layout width divided by 1.6 and half its height; a
        // 1600×900 parent, for example, gives 1000 and 450.
        this.metrics = new HandViewMetrics(getContext(), (int) (parent.getLayoutParams().width / 1.6f), parent.getLayoutParams().height / 2);
        source.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.PLAYER_HAND, GameEvent.EventType.SIDEBET_CONFIGURATION, GameEvent.EventType.SPLIT_HAND, GameEvent.EventType.UPDATE_SCALE, GameEvent.EventType.REMOVE_HAND)));
        setParentElement(parentElement);
        setClipChildren(false);
        // The metrics anchors become this view's width and height inside the parent.
        parent.addView(this, metrics.getAnchorY(), metrics.getAnchorX());
        scoreFrame = new ScoreFrameLayout(getContext(), this, properties);
        scoreFrame.setClipChildren(false);
        final ResultRibbonView ribbonView = new ResultRibbonView(context, this, source, handIndex);
        scoreLabel = new ScoreLabel(context, ribbonView, source, this, handIndex);
        // The label gets the inverse of the unfocused factor that is applied to the whole hand at
        // the end of the constructor, so at that scale the label shows at full size; with a factor
        // of 0.8 the label is 1.25 and the product is 1.0.
        scoreLabel.setScaleX(1f / properties.unFocusScaleFactor());
        scoreLabel.setScaleY(1f / properties.unFocusScaleFactor());
        // The ribbon is as tall as the cards-amount box image and is shifted right by half of that
        // image's width.
        scoreFrame.addView(ribbonView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, new BJImage(R.drawable.cards_amount_box_common, getContext()).getSize().height));
        scoreFrame.addView(scoreLabel);

        ribbonView.setX(new BJImage(R.drawable.cards_amount_box_common, getContext()).getSize().width / 2);
        // The score frame is the cards layout's rotation listener and, on the next line, the focus
        // listener that updateState and createScaleAnimation call.
        cardsLayout = new PlayerCardsLayout(getContext(), metrics, this, scoreFrame);
        setFocusChangeListeners(scoreFrame);
        addView(cardsLayout, new FrameLayout.LayoutParams(metrics.getOffsetY(), metrics.getOffsetX()));
        addView(scoreFrame);
        // The score frame sits at half of the cards layout's width (offsetY) and 22% of its height
        // (offsetX).
        scoreFrame.setX(metrics.getOffsetY() * 0.5f);
        scoreFrame.setY(metrics.getOffsetX() * 0.22f);
        cardsHistory = new CardsHistory(this);
        setScaleX(properties.unFocusScaleFactor());
        setScaleY(properties.unFocusScaleFactor());
        Utilities.applyCameraDistance(this);
    }

    /**
     * Keeps the visible cards and the recorded history the same length; it needs at least one
     * card.
     */
    public void removeLastCard() {
        cardsLayout.removeLastCard();
        cardsHistory.removeLastCard();
    }

    @Override
    public void add(Card[] cards) {
        // Each card is dealt with animation and drawn in the current deck style.
        for (Card card : cards) {
            cardsLayout.addCard(card.imageResource(getContext(), deckStyle), true);
        }
    }

    /**
     * Empties both containers, so the ribbon and score label leave the score frame as well.
     */
    public void clearCards() {
        cardsLayout.removeAllViews();
        scoreFrame.removeAllViews();
    }

    /**
     * Sends at most one notification per call, and after that stores the new state, unless both
     * the old and the new state are undefined.
     */
    public void updateState(HandState newState) {
        if (state.isUndefined() && newState.isUndefined()) { //the undefined state neither notifies nor is stored again
            return;
        }
        // An unfocused first state only rescales through onScaleChanged; a focused first state
        // reaches the next branch when the stored state is unfocused, and then gets
        // onFocusChanged.
        if (state.isUndefined() && !newState.isFocused()) { //first defined state of an unfocused hand only rescales
            stateListener.onFocusStateChanged(handIndex, state.distanceFromActive, newState, new SoundScore(score));
            focusListener.onScaleChanged(newState.focused);
        } else if (state.focused != newState.focused) {
            stateListener.onFocusStateChanged(handIndex, state.distanceFromActive, newState, new SoundScore(score));
            focusListener.onFocusChanged(newState.focused);
        } else if (state.distanceFromActive != newState.distanceFromActive) {
            // Reported only when focus is unchanged; this call passes the new distance before the
            // old one, while the focus callbacks receive the old distance.
            stateListener.onHandDistanceFromActiveChanged(handIndex, newState.distanceFromActive, state.distanceFromActive);
        }
        state = newState;
    }

    public AnimatorSet createScaleAnimation() {
        // Depends on the stored focus flag, so updateState must run first for the animation to
        // match the new state.
        return focusListener.onScaleChangedAnim(state.focused);
    }

    @Override
    public int getHandIndex() {
        return handIndex;
    }

    public Score getHandScore() {
        return score;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        if (event.getEventType() == GameEvent.EventType.DEALING_ANIMATION) {
            final DealCardsAnimationEvent animationEvent = (DealCardsAnimationEvent) event;
            // The chained assignment writes this hand's index into both handIndex and
            // sequenceInSplit; the cards layout has already set the card's position in the order
            // index.
            animationEvent.orderIndex.sequenceInSplit = animationEvent.orderIndex.handIndex = handIndex;
            // Sounds come from the score held at the moment the animation passes through this
            // hand.
            animationEvent.pendingSounds = new SoundScore(score).buildScoreSounds(getContext());
        }
        super.onChainEventOccurred(event);
    }

    @Override
    public void onGameEventReceived(final GameEvent event) {

        if (event.getEventType() == GameEvent.EventType.SIDEBET_CONFIGURATION) {
            // Only the first perfect-pairs configuration counts. A null xmasSidebetMode counts as
            // false, and the deck style only affects cards drawn afterwards.
            if (!sidebetConfigured) {
                SidebetConfigurationEvent sidebetConfigurationEvent = (SidebetConfigurationEvent) event;
                if (sidebetConfigurationEvent.sidebet == Sidebet.perfectPairs) {
                    sidebetConfigured = true;
                    sidebetXmas = sidebetConfigurationEvent.xmasSidebetMode != null && sidebetConfigurationEvent.xmasSidebetMode;
                    if (sidebetXmas)
                        deckStyle = DeckStyle.SIDEBET_XMAS;
                }
            }
        } else if (event.getEventType() == GameEvent.EventType.PLAYER_HAND) {
            if (event.concernsHand(this)) {
                PlayerHandEvent playerEvent = (PlayerHandEvent) event;
                // A RESULTED event leaves the score, the history and the score frame alone but
                // still applies dimming; other events restore the score frame's opacity, which the
                // remove-hand fade takes to 0.
                if (playerEvent.result != RoundResult.RESULTED) {
                    score = new Score(playerEvent.hand);
                    cardsHistory.trace(((HandEvent) event).hand.cards);
                    scoreFrame.setAlpha(1);
                }
                cardsLayout.setAlpha(playerEvent.dimmed ? 0.7f : 1f);
            }
        } else if (event.getEventType() == GameEvent.EventType.SPLIT_HAND) {
            // The first match wins. With seatIndex 0 and handIndex 1, hand 0 drops its last card,
            // hand 1 resets its history with forced redraw disabled, and hands 2 and above reset
            // and force a redraw.
            if (handIndex == ((SplitHandEvent) event).seatIndex)
                removeLastCard();
            else if (handIndex == ((SplitHandEvent) event).handIndex) {
                cardsHistory.disableForcedRedraw();
                cardsHistory.trace(Collections.<Card>emptyList());
            } else if (handIndex > ((SplitHandEvent) event).handIndex) {
                cardsHistory.trace(Collections.<Card>emptyList());
                cardsHistory.forceToRedraw();
            }
        } else if (event.getEventType() == GameEvent.EventType.REMOVE_HAND) {
            if (event.concernsHand(this)) {
                // The context must be an Activity, because the exit target is taken from the first
                // child of its content view.
                final FrameLayout parent = (FrameLayout) ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getChildAt(0);
                // The target is horizontally centred on that root and 1.15 hand heights above its
                // top, then converted into the coordinates of this hand's parent.
                ToParentCoordinates toParent = new ToParentCoordinates(
                        new Point(parent.getWidth() / 2 - getMeasuredWidth() / 2, (int) (-getMeasuredHeight() * 1.15f)), parent, (View) getParent());

                AnimatorSet handExit = new AnimatorSet();
                handExit.addListener(new AnimatorListenerAdapter() {

                    // On cancel the listener detaches itself from the set; only onAnimationEnd
                    // hides the hand.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animation.removeListener(this);
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(INVISIBLE);
                        super.onAnimationEnd(animation);
                    }
                });
                handExit.playTogether(
                        ObjectAnimator.ofFloat(this, "translationX", toParent.convertPoint().x),
                        ObjectAnimator.ofFloat(this, "translationY", toParent.convertPoint().y)
                );
                // Neither animation starts here; both go up the chain, the first with the event's
                // concernsMyself flag.
                onChainEventOccurred(new RemoveResultedHandAnim(handExit, event.concernsMyself()));

                ObjectAnimator scoreFrameExit = ObjectAnimator.ofFloat(scoreFrame, "alpha", 0);
                onChainEventOccurred(new RemoveResultedScoreFrame(scoreFrameExit));
            }
        }
    }

    @Override
    public void redraw(List cards) {
        cardsLayout.removeAllCards();
        for (int i = 0; i < cards.size(); i++) {
            cardsLayout.addCard(((Card) cards.get(i)).imageResource(getContext(), deckStyle), false);
        }
    }

    public void setFocusChangeListeners(OnFocusChangedListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
