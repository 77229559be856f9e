/*
 * A seat's balance label that animates between values when the balance changes. Events for other
 * seats are ignored. Sit-in, sit-out and a -1 last balance blank and hide the label. A balance
 * update turns each entry of the event's balances array into an animator. Each animator is sent to
 * the parent chain as a runnable inside an UpdateBalanceAnimEvent, so the parent decides when each
 * step runs. lastBalance holds the value the label will reach once all queued steps have run, and
 * the next update counts from it.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.UpdateBalanceAnimEvent;
import com.brisaro.blackjack.events.ingame.UpdateUIBalanceEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;

import java.util.ArrayList;
import java.util.Arrays;

public class BalanceTextView extends MyTextView implements GameEventChainElement, GameEventListener, SeatConcernable {
    /**
     * Reset to 0 on sit-in, sit-out and a -1 last balance, so the next update counts up from zero.
     */
    public long lastBalance = 0;
    public GameEventChainElement parentElement;
    public WrapperForTheMYTextViewAnimation animationWrapper = new WrapperForTheMYTextViewAnimation(this);
    public int seatIndex;

    public BalanceTextView(Context context, int seatIndex, GameEventChainElement parentElement, TypedGameEventSource eventSource, FrameLayout.LayoutParams params) {
        super(context);
        setText("");
        this.seatIndex = seatIndex;
        setGravity(Gravity.CENTER);
        eventSource.registerForType(this,
                new ArrayList<GameEvent.EventType>(Arrays.asList(
                        GameEvent.EventType.SIT_IN,
                        GameEvent.EventType.UPDATE_BALANCE_UI,
                        GameEvent.EventType.SIT_OUT)));
        this.parentElement = parentElement;
        // Text height is 64% of the layout height. For example, 50 px params give 32 px text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.64f);
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    @Override
    public void onChainEventOccurred(GameEvent e) {
        parentElement.onChainEventOccurred(e);
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        if (!event.concernsSeat(this)) return;
        if (event.getEventType() == GameEvent.EventType.SIT_IN) {
            lastBalance = 0;
            setText("");
            // Animators already queued keep pointing at the old wrapper. Later updates use this
            // new one.
            animationWrapper = new WrapperForTheMYTextViewAnimation(this);
            setVisibility(GONE);
        } else if (event.getEventType() == GameEvent.EventType.SIT_OUT) {
            setVisibility(GONE);
            lastBalance = 0;
            setText("");
            animationWrapper = new WrapperForTheMYTextViewAnimation(this);
        } else {
            final UpdateUIBalanceEvent balanceEvent = (UpdateUIBalanceEvent) event;
            // A last balance of -1 clears and hides the label without queuing any animation.
            if (balanceEvent.getLastBalance() == -1) {
                setText("");
                lastBalance = 0;
                setVisibility(GONE);
                return;
            }
            // An unchanged balance queues nothing, so the parent receives no events.
            if (lastBalance == balanceEvent.getCurrentBalance()) return;
            // Each step counts from the previous step's target (lastBalance for the first) to its own target.
            // Duration is fixed when the animator is built: 455 ms if visible, otherwise 0, which
            // jumps straight to the value. The parent chain decides when each runnable runs.
            long from = lastBalance;
            // For example, with lastBalance 100 and balances {150, 120}, two steps are queued: 100
            // to 150, then 150 to 120.
            for (int i = 0; i < balanceEvent.balances.length; i++) {
                final Animator a = ObjectAnimator.ofObject(animationWrapper, animationWrapper.getPropertyName1(),
                        TypeEvaluators.LONG_EVALUATOR, from, balanceEvent.balances[i]).setDuration(getVisibility() == View.VISIBLE ? 455 : 0);
                from = balanceEvent.balances[i];
                parentElement.onChainEventOccurred(new UpdateBalanceAnimEvent(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(VISIBLE);
                        a.start();
                    }
                }, balanceEvent.animate, i, balanceEvent.seatIndex, balanceEvent.animate));
            }
            // Updated as soon as the steps are queued, before any of them run. A following event
            // therefore starts from this target, not from the value currently shown.
            lastBalance = balanceEvent.getCurrentBalance();
        }
    }
}
