/*
 * Draws one hand's bet as a stack of chip images and keeps its bet amount and history in step with
 * game events. Events from the parent source update the amount, the history and the cleared flag
 * in onGameEventReceived. The draw methods split an amount into chips, add one image per chip, and
 * send each chip's drop animator up the chain in an AddChipAnimationEvent. clearStack removes the
 * chips at once, or slides them away if the last event was a bet clear.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AddChipAnimationEvent;
import com.brisaro.blackjack.events.ingame.AddBetStackEvent;
import com.brisaro.blackjack.events.ingame.AddChipOnStackEvent;
import com.brisaro.blackjack.events.ingame.StackViewAction;
import com.brisaro.blackjack.events.ingame.UpdateStackEvent;
import com.brisaro.blackjack.interfaces.DrawChips;
import com.brisaro.blackjack.interfaces.Drawbets;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.BetsHistory;
import com.brisaro.blackjack.models.Chip;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.metrics.BetViewMetrics;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BetStackView extends GameEventChainFrameLayout implements
        DrawChips, HandConcernable, SeatConcernable, View.OnClickListener, Drawbets {

    public final int handIndex;
    public final int seatIndex;
    /**
     * Marks the main stack of a seat and is forwarded in AddBetStackEvent; both shorter
     * constructors leave it false.
     */
    public final boolean isPrimary;
    public BetViewMetrics dimensions;
    /**
     * Holds the current clear animation so a later event can cancel it.
     */
    public AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Set from the animated flag of each UPDATE_STACK_EVENT and reported by doublePaid.
     */
    public boolean doubled;
    /**
     * The last amount set by updateBetAmount; onClick checks it, while getBet reads the history
     * instead.
     */
    public long betAmount = 0;
    /**
     * True only between a CLEAR_BETS_ACTION and the next accepted event, and decides whether
     * clearStack animates.
     */
    public boolean cleared;
    public BetsHistory history;


    public BetStackView(Context context, int seatIndex, int handIndex, GameEventChainElement parent, TypedGameEventSource parentElement) {
        this(context, seatIndex, handIndex, false, parent, parentElement, false);
    }

    public BetStackView(Context context, int seatIndex, int handIndex, GameEventChainElement parent, TypedGameEventSource parentElement, boolean isDoubled) {
        this(context, seatIndex, handIndex, false, parent, parentElement, isDoubled);
    }

    public BetStackView(Context context, int seatIndex, int handIndex, boolean isPrimary, GameEventChainElement parent, TypedGameEventSource parentElement, boolean isDoubled) {
        super(context);
        setParentElement(parent);
        parentElement.registerForType(this, new ArrayList<GameEvent.EventType>(Arrays.asList(
                GameEvent.EventType.ADD_CHIP_ON_STACK, GameEvent.EventType.UPDATE_STACK_EVENT,
                GameEvent.EventType.CLEAR_BETS_ACTION
        )));
        this.handIndex = handIndex;
        this.seatIndex = seatIndex;
        this.isPrimary = isPrimary;
        setOnClickListener(this);
        dimensions = new BetViewMetrics(getContext());
        // The stack is one chip wide and two chip heights tall, which leaves room for chips drawn
        // above the centre.
        setLayoutParams(new FrameLayout.LayoutParams(dimensions.mediumInset(), 2 * dimensions.smallInset()));
        history = new BetsHistory(this);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void addBetOnStack(long chipAmount) {
        // An amount that matches no chip value yields Chip._INVALID.
        Chip chip = findChip(chipAmount);
        Animator a = createChipAnimator(chip, true);
        // The animator is not started here; it travels up the chain together with the placement
        // sound.
        onChainEventOccurred(new AddChipAnimationEvent(
                a,
                new BJSound(R.raw.chipstack_place)
        ));
    }

    @Override
    public void addBets(final long shownAmount) {
        clearStack();
        List<Chip> stack = calculateChips(shownAmount);
        for (int i = 0; i < stack.size(); i++) {
            Chip chip = stack.get(i);
            // Passing false gives a zero-length animator, so the chips appear in place at once
            // with a silent sound.
            Animator a = createChipAnimator(chip, false);
            onChainEventOccurred(new AddChipAnimationEvent(
                    a, new BJSound()));
        }
        // After all chips are queued, the stack announces itself with its primary flag and seat.
        onChainEventOccurred(new AddBetStackEvent(this, isPrimary, getSeatIndex()));
    }

    @Override
    public void addDoubleBet(final long shownAmount) {
        // Adds a second stack of the same amount on top with drop animations; only the last chip
        // plays the double sound.
        final List<Chip> stack = calculateChips(shownAmount);
        for (int i = 0; i < stack.size(); i++) {
            Chip chip = stack.get(i);
            Animator a = createChipAnimator(chip, true);
            onChainEventOccurred(new AddChipAnimationEvent(a,
                            i == stack.size() - 1 ? new BJSound(R.raw.chipstack_double) : new BJSound()
                    )
            );
            if (i == stack.size() - 1) {
                a.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the last chip lands, the whole stack is redrawn as one amount, so a
                        // bet of 50 becomes the chips for 100.
                        redrawBets(shownAmount * 2);
                    }

                });
            }
        }
    }

    public long getBet() {
        return history.bet();
    }

    @Override
    public int getHandIndex() {
        return handIndex;
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    public final void updateBetAmount(long betAmount) {
        // The history records every amount before the field changes.
        history.trace(betAmount);
        this.betAmount = betAmount;
    }

    public final void clearWithAnimation() {
        // A single-value ObjectAnimator runs from the current value, so with height 100 and x 200
        // the stack slides to translationX 250 and down by 1.25 heights while fading to 0.2.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", getX() + getHeight() * 0.5f).setDuration(366);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", getY() + getHeight() * 1.25f).setDuration(366);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.2f).setDuration(366);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animatorSet.playTogether(
                translationXAnimator,
                translationYAnimator,
                alphaAnimator
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The chips are removed at the end, and AnimatorSet.cancel also ends the set, so
                // an interrupting event still removes them.
                removeAllViews();
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    @Override
    public List calculateChips(long bet) {
        return DrawChips.chipsCalculator.calculateChips(bet);
    }

    public final ObjectAnimator createChipAnimator(Chip chip, boolean animated) {
        BitmapScaledImageView chipView = new BitmapScaledImageView(getContext());
        FrameLayout.LayoutParams chipViewParams = new FrameLayout.LayoutParams(dimensions.mediumInset(), dimensions.smallInset());
        chipView.setBackgroundResource(chip.chipDrawable());
        chipViewParams.gravity = Gravity.CENTER;
        // The chip is added before the animator is built so that getChildCount includes it.
        addView(chipView, chipViewParams);

        // Each chip rests 0.07 chip heights above the one below it and drops from 0.8 chip heights
        // higher. With smallInset 100, the third chip falls from -101 to -21.
        ObjectAnimator yTranslationAnimator = ObjectAnimator.
                ofFloat(chipView, "translationY",
                        getChildCount() * -0.07f * dimensions.smallInset() - 0.8f * dimensions.smallInset(),
                        getChildCount() * -0.07f * dimensions.smallInset())
                .setDuration(animated ? 334 : 0);
        yTranslationAnimator.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));
        return yTranslationAnimator;
    }

    @Override
    public void clearStack() {
        // Without a preceding clear event the chips vanish at once; right after one they slide out
        // first.
        if (!cleared) {
            removeAllViews();
        } else {
            clearWithAnimation();
        }
    }

    public void setInteractive(boolean b) {
        if (b) {
            enableInteraction();
        } else {
            disableInteraction();
        }
    }

    @Override
    public boolean doublePaid() {
        return doubled;
    }

    public final void disableInteraction() {
        setClickable(false);
        setFocusable(false);
    }

    public final void enableInteraction() {
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Scans all chip values and returns the first exact match.
     */
    public final Chip findChip(long chipAmount) {
        for (Chip chip : Chip.values()) {
            if (chip.value() == chipAmount) {
                return chip;
            }
        }
        return Chip._INVALID;
    }

    @Override
    public void onClick(View v) {
        // Taps on an empty stack are ignored.
        if (betAmount > 0) {
            onChainEventOccurred(new StackViewAction(handIndex));
        }
    }

    @Override
    public void onGameEventReceived(GameEvent event) {

        // Both seat and hand must match; events for other stacks are dropped.
        if (!event.concernsSeat(this) || !event.concernsHand(this)) {
            return;
        }

        // Every accepted event first resets the clear state: the flag is lowered, alpha is
        // restored, and any clear animation is cancelled, which also removes its chips.
        cleared = false;
        setAlpha(1);
        animatorSet.cancel();
        if (event.getEventType() == GameEvent.EventType.UPDATE_STACK_EVENT) {
            UpdateStackEvent updateStackEvent = (UpdateStackEvent) event;
            doubled = updateStackEvent.animated;
            updateBetAmount(updateStackEvent.amount);

        } else if (event.getEventType() == GameEvent.EventType.ADD_CHIP_ON_STACK) {
            AddChipOnStackEvent addChipOnStackEvent = (AddChipOnStackEvent) event;
            // Adding a chip records both the new total and the chip in the history but leaves
            // betAmount unchanged.
            history.trace(addChipOnStackEvent.totalAmount, addChipOnStackEvent.chipAmount);
        } else if (event.getEventType() == GameEvent.EventType.CLEAR_BETS_ACTION) {
            // The flag set here makes the next clearStack animate.
            cleared = true;
            updateBetAmount(0);
        }
    }

    @Override
    public void redrawBets(long bet) {
        // Rebuilds the stack for the given amount without animation and, unlike addBets, without
        // announcing a new stack.
        clearStack();
        List<Chip> stack = calculateChips(bet);
        for (int i = 0; i < stack.size(); i++) {
            Chip chip = stack.get(i);
            Animator a = createChipAnimator(chip, false);
            onChainEventOccurred(new AddChipAnimationEvent(
                    a,
                    new BJSound()
            ));
        }
    }

    @Override
    public void replaceStack(long i) {
        // Performs the same rebuild as redrawBets for the given amount.
        Log.debug("s1s", "replaceStack: ");
        clearStack();
        List<Chip> stack = calculateChips(i);
        for (int c = 0; c < stack.size(); c++) {
            Chip chip = stack.get(c);
            Animator a = createChipAnimator(chip, false);
            onChainEventOccurred(new AddChipAnimationEvent(
                    a,
                    new BJSound()
            ));
        }
    }
}
