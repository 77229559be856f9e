/*
 * Shows the dealer's hand as a row of overlapping card views and turns game events into animations
 * that it passes into the event chain rather than running them itself. The only exception is the
 * zero-duration label move in redraw. The constructor registers for five event types. DEALER_HAND
 * lists go to the history object, ROUND_CHANGED places the layout, the insurance events build card
 * animations, and a perfect-pairs sidebet configuration can switch the deck style. The deal goes
 * through add(Card), the showdown through add(List), and clear and removeSubView reset the shared
 * cardViews, cardContainer and scoreLabel.
 */
package com.brisaro.blackjack.views.ingame.dealer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.enums.DeckStyle;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.DealCardsAnimationEvent;
import com.brisaro.blackjack.events.animations.InsuranceRoundStartedAnimEvent;
import com.brisaro.blackjack.events.animations.ShowDownCardsAnimationEvent;
import com.brisaro.blackjack.events.ingame.DealerHandEvent;
import com.brisaro.blackjack.events.ingame.InsuranceCheckBjAnimEvent;
import com.brisaro.blackjack.events.ingame.RemoveResultedHandAnim;
import com.brisaro.blackjack.events.ingame.SidebetConfigurationEvent;
import com.brisaro.blackjack.interfaces.DrawDealerCards;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.Card;
import com.brisaro.blackjack.models.DealAnimationOrderIndex;
import com.brisaro.blackjack.models.DealerCardsHistory;
import com.brisaro.blackjack.models.DealerCardsInfo;
import com.brisaro.blackjack.models.Hand;
import com.brisaro.blackjack.models.Score;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.responses.Sidebet;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.sounds.RandomSound;
import com.brisaro.blackjack.views.ingame.metrics.DealerHandMetrics;
import com.brisaro.blackjack.views.ingame.tournament.CardView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DealerCardsLayout extends GameEventChainFrameLayout implements DrawDealerCards, GameSubView {
    /**
     * Receives every DEALER_HAND card list through trace and is built with this layout as its
     * target.
     */
    public DealerCardsHistory history;
    /**
     * Raw list of CardView in left-to-right order. View i sits at x = i * 0.3 * card height, so
     * each card covers 70% of the one before it. After add(Card), index 1 is the covered hole
     * card.
     */
    public List cardViews = new ArrayList();
    /**
     * Used for every card image created from here on. Switching to SIDEBET_XMAS does not change
     * cards already on screen.
     */
    public DeckStyle deckStyle = DeckStyle.DEFAULT;
    /**
     * sidebetConfigured latches on the first perfect-pairs configuration, so later
     * SIDEBET_CONFIGURATION events are ignored.
     */
    public boolean sidebetConfigured = false, sidebetXmas = false;

    public DealerScoreLabel scoreLabel;

    public FrameLayout cardContainer;
    /**
     * One 0x0 params instance, passed by redraw for every card view it adds.
     */
    public final LayoutParams zeroLayoutParams;
    public final DealerHandMetrics metrics;

    /**
     * Goes into DealAnimationOrderIndex together with the card index, so the parent can order deal
     * animations across hands.
     */
    public int handIndex;

    /**
     * Static accessor, used by the anonymous listener in createScoreLabelAnimation.
     */
    public static DealerScoreLabel getScoreLabel(DealerCardsLayout dealerCardsLayout) {
        return dealerCardsLayout.scoreLabel;
    }

    /**
     * The initial size is 1.3 card heights wide by one card width high. For example, a card height
     * of 200 and a card width of 140 give 260 x 140 px, which is the same width add(Card) computes
     * for two cards.
     */
    public DealerCardsLayout(Context context, TypedGameEventSource eventSource, GameEventChainElement parent, int handIndex) {
        super(context);
        setParentElement(parent);

        this.metrics = new DealerHandMetrics(getContext());
        setLayoutParams(new LayoutParams((int) (metrics.getCardHeight() * 1.3f), metrics.getCardWidth()));

        // Only these five types are delivered; onGameEventReceived ignores anything else through
        // its default branch.
        eventSource.registerForType(this,
                new ArrayList<>(Arrays.asList(GameEvent.EventType.DEALER_HAND, GameEvent.EventType.ROUND_CHANGED,
                        GameEvent.EventType.SIDEBET_CONFIGURATION, GameEvent.EventType.INSURANCE_ROUND_STARTED,
                        GameEvent.EventType.INSURANCE_ROUND_ENDED)));
        history = new DealerCardsHistory(this);
        zeroLayoutParams = new LayoutParams(0, 0);
        cardContainer = new FrameLayout(context);
        addView(cardContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Cards start at negative Y, the label sits above the top edge, and the insurance
        // animations scale cards to 1.3. Without this they would be clipped.
        setClipChildren(false);

        this.handIndex = handIndex;
        LayoutParams scoreLabelParams = new LayoutParams(0, 0);

        scoreLabel = new DealerScoreLabel(getContext());
        // Text size is 20% of the card width, for example 28 px for a 140 px card.
        scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.getCardWidth() * 0.20f);
        scoreLabel.setTextColor(Color.WHITE);
        scoreLabel.setGravity(Gravity.CENTER);
        // Stays hidden until the first score-label animation ends.
        scoreLabel.setVisibility(View.INVISIBLE);
        scoreLabel.setBackgroundResource(R.drawable.cards_amount_box_common, scoreLabelParams);
        addView(scoreLabel, scoreLabelParams);

        Utilities.applyCameraDistance(this);
    }

    @Override
    public void add(Card card) {

        CardView cardView = new CardView(getContext(), card.imageResource(getContext(), deckStyle));
        // Starts 1.2 card widths above the top. The deal animation then slides translationY from
        // -0.5 card width to 0.
        cardView.setY(-1.2f * metrics.getCardWidth());
        cardViews.add(cardView);
        cardContainer.addView(cardView);

        CardView coverCard = new CardView(getContext(), Card.cover().imageResource(getContext(), deckStyle));
        coverCard.setCovered();
        coverCard.setY(-1.2f * metrics.getCardWidth());
        cardContainer.addView(coverCard);
        cardViews.add(coverCard);

        // Width = card height + (n - 1) * 0.3 * card height, for example 200 + 1 * 60 = 260 for
        // two cards. Here only the width is used, to centre the layout; unlike in redraw, the
        // params are not applied.
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(metrics.getCardHeight()
                + (int) ((float) (cardViews.size() - 1) * 0.3f * (float) metrics.getCardHeight()), getHeight());
        // Centres the layout on centerOffset: with an offset of 500 and a width of 260, x becomes
        // 370. The halving is integer division.
        setX(metrics.centerOffset() - newParams.width / 2);
        for (int i = 0; i < cardViews.size(); i++) {
            ((CardView) cardViews.get(i)).setX(i * 0.3f * (float) metrics.getCardHeight());

            ObjectAnimator dealToDealerDeckY =
                    ObjectAnimator.ofFloat(cardViews.get(i), "translationY", -0.5f * metrics.getCardWidth(), 0);
            // Slides in from 45% of the screen width to the right of the card's resting x.
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(cardViews.get(i), "translationX",
                            ((CardView) cardViews.get(i)).getX() + 0.45f * ScreenDimension.getInstance(getContext()).width,
                            ((CardView) cardViews.get(i)).getX());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, dealToDealerDeckY);
            getParentElement().onChainEventOccurred(new DealCardsAnimationEvent(animatorSet, true, new DealAnimationOrderIndex(handIndex, i)));

        }
    }

    /**
     * Scores the whole card list. Over 21 picks one of two bust voice-overs at random, and exactly
     * two cards totalling 21 picks one of three blackjack voice-overs. Anything else returns
     * BJSound(0).
     */
    public final BJSound pickDealerSound(final List cards) {
        Score newScore = new Score(new Hand(cards));
        if (newScore.value() > 21) {
            return new BJSound(new RandomSound(
                    new BJSound[]{
                            new BJSound(R.raw.dealer_busted_01),
                            new BJSound(R.raw.dealer_busted_02)
                    }).pickRandom(), BJSound.KIND.VOICE_OVER);
        } else if (newScore.value() == 21 && cards.size() == 2) {
            return new BJSound(new RandomSound(
                    new BJSound[]{
                            new BJSound(R.raw.dealer_blackjack_01),
                            new BJSound(R.raw.dealer_blackjack_02),
                            new BJSound(R.raw.dealer_blackjack_03)
                    }).pickRandom(), BJSound.KIND.VOICE_OVER);
        }
        return new BJSound(0);
    }

    /**
     * Needs at least two card views, which the INSURANCE_ROUND_ENDED branch checks. Each card
     * grows to 1.3x over 383 ms, rotates for 574 ms and shrinks back over 383 ms, 1340 ms in all.
     * Both cards play together under one SINE_OUT interpolator.
     */
    public final AnimatorSet createBlackjackCheckAnimation() {
        List<Animator> animatorList = new ArrayList<Animator>();
        for (int i = 0; i < 2; i++) {
            CardView cardView = (CardView) cardViews.get(i);
            PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f);
            PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f);
            Animator bigger = ObjectAnimator.ofPropertyValuesHolder(cardView, pvScaleX, pvScaleY).setDuration(383);
            pvScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1f);
            pvScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1f);
            Animator smaller = ObjectAnimator.ofPropertyValuesHolder(cardView, pvScaleX, pvScaleY).setDuration(383);

            float angleX, angle, rotationY;
            AnimatorSet set = new AnimatorSet();

            // The first card's rotation values are all zero, so it only pulses. The second tilts
            // to 10 degrees and swings rotationX to -70 and back.
            if (i == 0) {
                angleX = 0;
                angle = 0;
                rotationY = 0;
            } else {
                angleX = -0;
                angle = 10;
                rotationY = 70;
            }
            PropertyValuesHolder pvRotate = PropertyValuesHolder.ofFloat("rotation", angleX, angle, angleX);
            Animator rotate = ObjectAnimator.ofPropertyValuesHolder(cardView, pvRotate);

            PropertyValuesHolder pvRotateY = PropertyValuesHolder.ofFloat("rotationX", 0, -rotationY, 0);
            Animator rotateY = ObjectAnimator.ofPropertyValuesHolder(cardView, pvRotateY);

            AnimatorSet rotateAnimatorSet = new AnimatorSet();
            rotateAnimatorSet.playTogether(rotateY, rotate);
            rotateAnimatorSet.setDuration(574);

            set.playSequentially(bigger, rotateAnimatorSet, smaller);
            animatorList.add(set);
        }

        AnimatorSet finalAnim = new AnimatorSet();
        finalAnim.playTogether(animatorList);
        finalAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        return finalAnim;
    }

    /**
     * Moves the label to translationX = bounds width - label width / 2 + (position - 1) * card
     * height * 0.3 / 2. For example, a width of 260, a label of 40, a card height of 200 and
     * position 3 give 260 - 20 + 60 = 300. Callers pass the index of the last card as position,
     * and no duration is set here.
     */
    public final ObjectAnimator createScoreLabelAnimation(final Score score, final int position) {
        Rect bounds = new Rect();
        getDrawingRect(bounds);

        final ObjectAnimator labelMove = ObjectAnimator
                .ofFloat(scoreLabel,
                        "translationX",
                        (bounds.width() - scoreLabel.getWidth() / 2 + (float) (position - 1)
                                * metrics.getCardHeight() * 0.3f / 2.0f));
        labelMove.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                getScoreLabel(DealerCardsLayout.this).setVisibility(View.VISIBLE);
                getScoreLabel(DealerCardsLayout.this).setText(String.valueOf(score.value()));
                // Blackjack styling applies only when position is 1 and the score is 21, which
                // means a two-card 21. It stays until clear resets the background and stroke.
                if (position == 1 && score.value() == 21) {
                    getScoreLabel(DealerCardsLayout.this).setBackgroundResource(R.drawable.cards_amount_box_blackjack);
                    getScoreLabel(DealerCardsLayout.this).setStroked(true);
                    getScoreLabel(DealerCardsLayout.this).invalidate();
                }
                super.onAnimationEnd(animation);
            }
        });

        return labelMove;
    }

    @Override
    public void redraw(final List cards) {

        clear();
        // An empty list leaves the layout cleared, with the label hidden.
        if (cards.size() == 0) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            CardView cardView = new CardView(getContext(), ((Card) cards.get(i)).imageResource(getContext(), deckStyle));
            cardViews.add(cardView);
            cardContainer.addView(cardView, zeroLayoutParams);
            cardView.setX(i * 0.3f * (float) metrics.getCardHeight());
        }

        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(metrics.getCardHeight()
                + (int) ((float) (cardViews.size() - 1) * 0.3f * (float) metrics.getCardHeight()), getHeight());
        setX(metrics.centerOffset() - newParams.width / 2);
        setLayoutParams(newParams);

        final Score newScore = new Score(new Hand(cards));
        final ObjectAnimator animator = createScoreLabelAnimation(newScore, cards.size() - 1);
        // A zero duration makes the end listener show the label and set its text at once.
        animator.setDuration(0);
        animator.start();
    }

    @Override
    public void removeSubView(ViewGroup parentView, TypedGameEventSource eventSource) {
        // Detaches the view, drops every child and unregisters from the event source, so no more
        // events reach this instance.
        parentView.removeView(this);
        cardContainer.removeAllViews();
        removeAllViews();
        eventSource.unRegister(this);
    }

    @Override
    public void clear() {
        // Removes the card views in reverse order. It then returns the label to its hidden,
        // common-background, unstroked state at the right edge, raised by a quarter of its height.
        for (int i = cardViews.size() - 1; i >= 0; i--) {
            cardContainer.removeView((View) cardViews.get(i));
        }

        cardViews.clear();
        scoreLabel.setVisibility(View.INVISIBLE);

        Rect bounds = new Rect();
        getDrawingRect(bounds);
        scoreLabel.setX(bounds.width() - scoreLabel.getWidth() / 2);
        scoreLabel.setBackgroundResource(R.drawable.cards_amount_box_common);
        scoreLabel.setStroked(false);
        scoreLabel.setY(-scoreLabel.getHeight() * 0.25f);
    }

    @Override
    public void add(final List cards) {
        List<AnimatorSet> animatorsList = new ArrayList<>();
        // Flip the covered hole card and show the two-card score
        for (Object cardView2 : cardViews) {
            if (((CardView) cardView2).isCovered()) {
                CardView cardView = (CardView) cardView2;
                // Only the first covered view is flipped; the break stops the search. Its label
                // shows the two-card score at position 1.
                AnimatorSet flipAnimatorSet = cardView.createFlipAnimation(((Card) cards.get(1))
                        .imageResource(getContext(), deckStyle), false);

                final Score secondScore = new Score(new Hand(cards.subList(0, 2)));
                ObjectAnimator labelPositionAnimator = createScoreLabelAnimation(secondScore, 1);

                AnimatorSet mergedAnimation = new AnimatorSet();
                mergedAnimation.playTogether(flipAnimatorSet, labelPositionAnimator);

                animatorsList.add(mergedAnimation);
                break;
            }
        }

        // Slide in each further card while re-centering the hand
        for (int i = 2; i < cards.size(); i++) {
            CardView cardView = new CardView(getContext(), ((Card) cards.get(i)).imageResource(getContext(), deckStyle));
            cardViews.add(cardView);
            cardContainer.addView(cardView);
            cardView.setX(i * 0.3f * (float) metrics.getCardHeight());
            // Starts one card width plus spacing above the top.
            cardView.setY(-metrics.getCardWidth() - metrics.spacing());

            AnimatorSet swipeCardAnimation = new AnimatorSet();
            // The layout is not resized here, so the cards shift left instead, by half the extra
            // width: (i - 1) * 0.3 * card height / 2. For a card height of 200 that is 30 px at i
            // = 2 and 60 px at i = 3.
            Animator[] animators = new Animator[]{
                    ObjectAnimator.ofFloat(cardView, "translationY", cardView.getY(), 0),
                    ObjectAnimator.ofFloat(cardView, "translationX",
                            cardView.getX() + 0.45f * ScreenDimension.getInstance(getContext()).width,
                            cardView.getX() - metrics.getCardHeight() * (i - 1) * 0.3f / 2)

            };
            swipeCardAnimation.playTogether(animators);

            List<Animator> centeredCardsAnimation = new ArrayList<>();
            // Moves every earlier card by the same shift. The targets come from getX at build
            // time, before any of these animations has run.
            for (int j = 0; j < cardViews.size() - 1; j++) {
                CardView animatingCardView = (CardView) cardViews.get(j);
                Animator animator = ObjectAnimator.ofFloat(animatingCardView, "translationX",
                        animatingCardView.getX() - metrics.getCardHeight() * (i - 1) * 0.3f / 2);
                centeredCardsAnimation.add(animator);
            }
            AnimatorSet centeredCardsAnimationSet = new AnimatorSet();
            centeredCardsAnimationSet.playTogether(centeredCardsAnimation);

            // Scores the first i + 1 cards and places the label at position i.
            final Score quadroScope = new Score(new Hand(cards.subList(0, i + 1)));
            final ObjectAnimator labelPositionAnimator = createScoreLabelAnimation(quadroScope, i);
            AnimatorSet scoreAndCard = new AnimatorSet();
            scoreAndCard.playTogether(labelPositionAnimator, swipeCardAnimation);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(centeredCardsAnimationSet, scoreAndCard);

            animatorsList.add(animatorSet);
        }

        // Each animation is sent with its order index. Index 0 is the flip when a covered view was
        // found, otherwise it is the first extra card. All events carry the same dealer info and
        // the sound picked for the full hand.
        for (int i = 0; i < animatorsList.size(); i++) {
            onChainEventOccurred(new ShowDownCardsAnimationEvent(animatorsList.get(i), i, new DealerCardsInfo(((Card) cards.get(0))
                    .isTenOrMonkey(), cards.size()), pickDealerSound(cards)));
        }

        // Queued last, after the showdown events: slides the whole layout up by two card widths.
        ObjectAnimator removeAnimation =
                ObjectAnimator.ofFloat(this,
                        "translationY", -metrics.getCardWidth() * 2);
        onChainEventOccurred(new RemoveResultedHandAnim(removeAnimation, false));
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        switch (event.getEventType()) {
            case DEALER_HAND:
                final DealerHandEvent dealerHand = (DealerHandEvent) event;
                history.trace(dealerHand.hand.cards);
                break;
            case ROUND_CHANGED:
                // Places x at centerOffset itself, not offset by half the width as add and redraw
                // do, and places y at the spacing.
                setX(metrics.centerOffset());
                setY(metrics.spacing());
                break;
            case INSURANCE_ROUND_STARTED:
                // Insurance expects exactly the dealt face card and the covered card. Any other
                // count throws.
                if (cardViews.size() != 2) {
                    throw new IllegalStateException("size of dealer cards invalid" + cardViews.size());
                }
                // Card 0 moves left by a 3.8th of its measured width and scales to 1.3. Card 1
                // moves right by the same amount, also based on card 0's width.
                final ObjectAnimator p1x = ObjectAnimator.ofFloat(cardViews.get(0),
                        "translationX", ((CardView) cardViews.get(0)).getX() - ((CardView) cardViews.get(0))
                                .getMeasuredWidth() / 3.8f);
                final ObjectAnimator p1xScale = ObjectAnimator.ofFloat(cardViews.get(0),
                        "scaleX", 1.3f);
                final ObjectAnimator p1yScale = ObjectAnimator.ofFloat(cardViews.get(0),
                        "scaleY", 1.3f);
                final ObjectAnimator p2x = ObjectAnimator.ofFloat(cardViews.get(1),
                        "translationX", ((CardView) cardViews.get(1)).getX() + ((CardView) cardViews.get(0))
                                .getMeasuredWidth() / 3.8f);
                // The return targets match the deal layout: card 0 at translationX 0 and card 1 at
                // 0.3 card height. With the default 300 ms duration, the outward move ends before
                // this set's 500 ms delay is over.
                final ObjectAnimator p1xBack = ObjectAnimator.ofFloat(cardViews.get(0),
                        "translationX", 0);
                final ObjectAnimator p1BackScaleX = ObjectAnimator.ofFloat(cardViews.get(0),
                        "scaleX", 1f);
                final ObjectAnimator p1BackScaleY = ObjectAnimator.ofFloat(cardViews.get(0),
                        "scaleY", 1f);
                final ObjectAnimator p2xBack = ObjectAnimator.ofFloat(cardViews.get(1),
                        "translationX", metrics.getCardHeight() * 0.3f);
                AnimatorSet moveThemCardsSet = new AnimatorSet();
                moveThemCardsSet.playTogether(p1x, p1xScale, p2x, p1yScale);
                AnimatorSet moveBackCardsSet = new AnimatorSet();
                moveBackCardsSet.playTogether(p1xBack, p1BackScaleX, p1BackScaleY, p2xBack);
                moveBackCardsSet.setStartDelay(500);
                AnimatorSet resultToBeSend = new AnimatorSet();
                resultToBeSend.playTogether(moveThemCardsSet, moveBackCardsSet);
                onChainEventOccurred(new InsuranceRoundStartedAnimEvent(resultToBeSend));
                break;
            case INSURANCE_ROUND_ENDED:
                // Runs the blackjack check only when both dealt views exist.
                if (cardViews.size() >= 2) {
                    onChainEventOccurred(new InsuranceCheckBjAnimEvent(createBlackjackCheckAnimation()));
                }
                break;
            case SIDEBET_CONFIGURATION: {
                if (!sidebetConfigured) {
                    SidebetConfigurationEvent sidebetConfiguration = (SidebetConfigurationEvent) event;
                    // Only perfect pairs configures. A true xmas mode switches the deck style for
                    // every card created afterwards.
                    if (sidebetConfiguration.sidebet == Sidebet.perfectPairs) {
                        sidebetConfigured = true;
                        // A null xmasSidebetMode counts as false.
                        sidebetXmas = sidebetConfiguration.xmasSidebetMode != null ? sidebetConfiguration.xmasSidebetMode : false;
                        if (sidebetXmas) {
                            deckStyle = DeckStyle.SIDEBET_XMAS;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
