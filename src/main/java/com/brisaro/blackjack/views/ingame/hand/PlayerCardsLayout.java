/*
 * Holds the card views of one hand, builds a deal animation for each added card and, once there
 * are two or more cards, fan rotations for all of them. None of these animations start here: each
 * is wrapped in an event and forwarded straight to the parent element, which adds the hand index.
 * After each rotation pass the rotation listener gets the last card's fan geometry, and it also
 * hears when all cards are cleared.
 */
package com.brisaro.blackjack.views.ingame.hand;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.CardRotateAnimationEvent;
import com.brisaro.blackjack.events.animations.DealCardsAnimationEvent;
import com.brisaro.blackjack.interfaces.CardsRotatedListener;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.models.DealAnimationOrderIndex;
import com.brisaro.blackjack.views.ingame.layout.ToParentCoordinates;
import com.brisaro.blackjack.views.ingame.metrics.HandViewMetrics;
import com.brisaro.blackjack.views.ingame.tournament.CardView;

import java.util.ArrayList;
import java.util.List;

public class PlayerCardsLayout extends GameEventChainFrameLayout {
    public GameEventChainElement parentElement;
    public final HandViewMetrics metrics;
    /**
     * List order matches the order cards were added; a card's index is its deal order and its fan
     * position.
     */
    public final List<View> cards = new ArrayList<>();
    public final CardsRotatedListener rotatedListener;

    public PlayerCardsLayout(Context context, HandViewMetrics metrics, GameEventChainElement parentElement, CardsRotatedListener listener) {
        super(context);
        this.metrics = metrics;
        this.rotatedListener = listener;
        setParentElement(parentElement);
        setClipChildren(false);
    }

    public void addCard(final int imageResource, boolean animate) {
        final CardView cardView = new CardView(getContext(), imageResource);
        cards.add(cardView);

        // The deal starts near the right edge of the root content frame, at 95% of its width minus
        // half a card height, and 2.3 card widths above its top, converted into this layout's
        // parent coordinates.
        final FrameLayout parent = (FrameLayout) ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getChildAt(0);
        final int startX = (int) ((parent.getWidth()  * 0.95f) - metrics.getCardHeight() / 2);
        final int startY = (int) (-metrics.getCardWidth() * 2.3f);
        final Point dealerCard = new ToParentCoordinates(new Point(startX, startY), parent, (View) getParent()).convertPoint();

        addView(cardView);
        // Places the card further out, at 1.2 times the start y, before the deal animation runs.
        cardView.setY(dealerCard.y * 1.2f);

        // Both translations end at this layout's centre, using card height for x and card width
        // for y, as measured when the card is added.
        final Animator dealing = ObjectAnimator.ofFloat(cardView, "translationX",
                dealerCard.x, getWidth() / 2 - metrics.getCardHeight() / 2);

        final Animator dealYAnimation = ObjectAnimator.ofFloat(cardView, "translationY",
                dealerCard.y, getHeight() / 2 - metrics.getCardWidth() / 2);

        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(dealing, dealYAnimation);
        onChainEventOccurred(new DealCardsAnimationEvent(animationSet, animate, new DealAnimationOrderIndex(cards.indexOf(cardView))));
        // One card gets no fan; from the second card on, every card is re-rotated.
        if (cards.size() > 1) {
            rotateCards(animate);
        }
    }

    public void removeAllCards() {
        // Removes the views from the end, then clears the list and tells the listener.
        for (int i = cards.size() - 1; i >=0; i--)
            removeView(cards.get(i));
        cards.clear();
        rotatedListener.onCardsCleared();
    }

    public void removeLastCard() {
        // The list must not be empty, or this throws.
        removeView(cards.get(cards.size() - 1));
        cards.remove(cards.size() - 1);
    }

    public final void rotateCards(boolean animate) {
        for (int i = 0; i < cards.size(); i++) {
            Animator animator = ((CardView)cards.get(i)).createRotation(getCardOffset(i), metrics.getCardHeight(), metrics.getCardWidth(), animate);
            onChainEventOccurred(new CardRotateAnimationEvent(animator, i, cards.size(), animate));
            // Fires only after the last card and only when there are at least two; it animates
            // only with more than two cards and animate set.
            if (i == cards.size() - 1 && i != 0)
                rotatedListener.onCardsRotated(getCardOffset(cards.size() - 1), cards.get(cards.size() - 1).getPivotY(), cards.size() > 2 && animate);
        }
    }

    /**
     * The spacing f(n) = 0.0133n³ − 0.232n² + 0.4053n + 10 for n cards, and offsets run
     * symmetrically around 0. For n = 3, f ≈ 9.49, so the offsets are −9.49, 0 and 9.49. A single
     * card uses n = 2 (f ≈ 9.99) and index 1, which gives about 4.99.
     */
    public final float getCardOffset(int index) {
        if (cards.size() == 1)
            index++;
        final float formula = (float) (0.0133 * Math.pow(cards.size() == 1 ? 2 : cards.size(), 3) - 0.232f *
                Math.pow(cards.size() == 1 ? 2 : cards.size(), 2) + 0.4053 * (cards.size() == 1 ? 2 : cards.size()) + 10);
        int stage = cards.size() == 1 ? 2 : cards.size(); //a single card is laid out as the second of two
        final float space = (stage - 1) * formula;
        return - space / 2 + index * formula;
    }

    @Override
    public void setParentElement(GameEventChainElement parent) {
        this.parentElement = parent;
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        // Forwards straight to the stored parent without going through the superclass, so
        // setParentElement must have been called first.
        getParentElement().onChainEventOccurred(event);
    }
}
