/*
 * Builds the covered-deck shuffle in four phases: 44 card views are added to the layout, move into
 * place, split into two halves, fold back to the center with staggered delays, then rise and fade
 * out. startShuffle plays the phases in sequence and hands that sequence to the parent inside a
 * ShuffleAnimEvent without starting it. When the sequence ends, the views are removed. Other chain
 * events pass straight up to the parent.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShuffleAnimEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.views.ingame.metrics.HandViewMetrics;
import com.brisaro.blackjack.views.ingame.tournament.CardView;

import eu.weldaria.games.R;

import java.util.ArrayList;

public class ShufflingAnimation implements GameEventChainElement
{
    public final int cardCount = 44;
    public final HandViewMetrics metrics;
    public final FrameLayout layout;

    /**
     * These positions are computed once in the constructor from screen size and card metrics.
     */
    public final float centerX;
    public final float topY;
    public final float leftX;
    public final Context context;
    public float spread;
    /**
     * Each list holds one animator per card for its phase, filled by startShuffle in card order;
     * cardViews holds the matching views until the sequence ends.
     */
    public ArrayList<Animator> moveAnimators = new ArrayList<>();
    public ArrayList<Animator> spreadAnimators = new ArrayList<>();
    public ArrayList<Animator> delayedAnimators = new ArrayList<>();
    public ArrayList<Animator> fadeAnimators = new ArrayList<>();
    public ArrayList<CardView> cardViews = new ArrayList<>();
    public final int halfCardCount;

    public GameEventChainElement parent;

    public ShufflingAnimation(FrameLayout layout, Context context, GameEventChainElement parent)
    {
        this.layout = layout;
        this.context = context;
        this.metrics = new HandViewMetrics(context);
        // centerX and leftX are measured in card heights and topY in card widths. centerX is half
        // a card height left of mid-screen, and leftX is three card heights left of it.
        this.centerX = ScreenDimension.getInstance(context).width * 0.5f - metrics.getCardHeight() * 0.5f;
        this.leftX = ScreenDimension.getInstance(context).width * 0.5f - metrics.getCardHeight() * 3;
        this.topY = ScreenDimension.getInstance(context).height * 0.5f - metrics.getCardWidth();
        // Each half of the deck slides 1.2 card heights to its side before collecting.
        this.spread = metrics.getCardHeight() * 1.2f;
        setParentElement(parent);
        // This is taken from the literal 44, so it must change together with cardCount. It splits
        // the cards into indices 0–21 and 22–43.
        this.halfCardCount = 44 / 2;
    }

    public void startShuffle()
    {
        // Clearing keeps animators from an earlier call out of the new sets.
        moveAnimators.clear();
        spreadAnimators.clear();
        delayedAnimators.clear();
        fadeAnimators.clear();
        for (int i = 0; i < cardCount; i++)
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
            final CardView cardView = new CardView(context, R.drawable.deck_c_covered);
            // The card stays hidden until its move animator starts, so cards appear only as they
            // enter.
            cardView.setVisibility(View.INVISIBLE);
            layout.addView(cardView);

            // X stays at centerX while Y runs from the leftX value to topY.
            PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", centerX, centerX);
            PropertyValuesHolder x1 = PropertyValuesHolder.ofFloat("Y", leftX, topY);

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(cardView, x2, x1);
            anim.addListener(new AnimatorListenerAdapter()
                             {
                                 @Override
                                 public void onAnimationStart(Animator animation)
                                 {
                                     cardView.setVisibility(View.VISIBLE);
                                     super.onAnimationStart(animation);
                                 }
                             }
            );
            moveAnimators.add(anim);

            // The first half of the deck spreads to the other side
            float cardSpread = spread;
            if (i < halfCardCount)
                cardSpread = -spread;
            PropertyValuesHolder x3 = PropertyValuesHolder.ofFloat("X", centerX, centerX + cardSpread);

            spreadAnimators.add(ObjectAnimator.ofPropertyValuesHolder(cardView, x3));

            // Moves the card from its spread position back to the center. Bringing it to the front
            // on start stacks later-starting cards over earlier ones.
            PropertyValuesHolder x4 = PropertyValuesHolder.ofFloat("X", centerX + cardSpread, centerX);

            Animator animator = ObjectAnimator.ofPropertyValuesHolder(cardView, x4);
            animator.addListener(new AnimatorListenerAdapter()
                                 {
                                     @Override
                                     public void onAnimationStart(Animator animation)
                                     {
                                         cardView.bringToFront();
                                         super.onAnimationStart(animation);
                                     }
                                 }
            );
            animator.setDuration(200);
            // j restarts at 0 for the second half. Cards with i below 14 wait j*44 ms (i=10 gives
            // 440). Cards 15–28 divide that by 2.5 (i=20 gives 352). Card 14 and cards from 29 up
            // divide by 5 (i=14 gives 123; i=30 with j=8 gives 70). The longest wait is i=13 at
            // 572 ms, so collecting lasts 772 ms.
            int j = i % halfCardCount;
            if (i < 14)
                animator.setStartDelay((long) (j * (cardCount)));
            else if (i > 14 && i < 29)
                animator.setStartDelay((long) ((j * (cardCount)) / 2.5f));
            else
                animator.setStartDelay((long) ((j * (cardCount)) / 5f));
            delayedAnimators.add(animator);

            // Each card rises four card heights while its alpha goes from 1 to 0.
            PropertyValuesHolder x5 = PropertyValuesHolder.ofFloat("Y", topY, topY - metrics.getCardHeight() * 4);

            PropertyValuesHolder x6 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

            fadeAnimators.add(ObjectAnimator.ofPropertyValuesHolder(cardView, x5, x6));

            cardViews.add(cardView);
        }
        AnimatorSet moveAnim = new AnimatorSet();
        moveAnim.playTogether(moveAnimators);
        // setDuration on an AnimatorSet applies to every child, so each move lasts 250 ms.
        moveAnim.setDuration(250);

        AnimatorSet spreadAnim = new AnimatorSet();
        spreadAnim.playTogether(spreadAnimators);
        spreadAnim.setDuration(250);

        AnimatorSet collectAnim = new AnimatorSet();

        // No duration is set here, so each collect animator keeps its own 200 ms and its start
        // delay.
        collectAnim.playTogether(delayedAnimators);

        AnimatorSet removeAnim = new AnimatorSet();
        removeAnim.playTogether(fadeAnimators);
        removeAnim.setDuration(250);

        AnimatorSet seq = new AnimatorSet();
        // Each phase starts only after the previous set ends; the collect set ends with its latest
        // child.
        seq.playSequentially(moveAnim, spreadAnim, collectAnim, removeAnim);
        seq.addListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                // Removes every added view and leaves cardViews empty for the next
                                // startShuffle.
                                for (CardView cardView : cardViews)
                                {
                                    layout.removeView(cardView);
                                }
                                cardViews.clear();
                                super.onAnimationEnd(animation);
                            }
                        }
        );
        // The sequence is not started here; it travels up the chain inside the event.
        parent.onChainEventOccurred(new ShuffleAnimEvent(seq));
    }

    @Override
    public GameEventChainElement getParentElement()
    {
        return this.parent;
    }

    @Override
    public void onChainEventOccurred(GameEvent event)
    {
        parent.onChainEventOccurred(event);
    }

    @Override
    public void setParentElement(GameEventChainElement parent)
    {
        this.parent = parent;
    }
}
