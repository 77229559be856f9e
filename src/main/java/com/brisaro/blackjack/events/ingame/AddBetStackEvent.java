/*
 * Event asking for a bet stack view to be added at a seat. It can be persistent and can carry a
 * completion listener that is told when handling starts and when it ends. Two constructors copy
 * the view and seat from an earlier event and set the other fields anew.
 */
package com.brisaro.blackjack.events.ingame;

import android.view.View;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.EventCompletionListener;

public class AddBetStackEvent extends GameEvent {


    public final View stackView;
    public final int seatIndex;

    public final boolean persistent;
    public final boolean concerns;
    public final EventCompletionListener listener;

    /**
     * Returns the flag set at construction; copies made with only a persistent flag always return
     * false.
     */
    @Override
    public boolean concernsMyself() {
        return concerns;
    }


    /**
     * Does nothing without a listener, which is always the case for the first and third
     * constructors.
     */
    public void notifyCompleted() {
        if (listener != null) {
            listener.onEventCompleted(this);
        }
    }

    public void notifyStarted() {
        if (listener != null) {
            listener.onEventStarted(this);
        }
    }

    /**
     * Copies only the view and the seat; the copy has no listener, and concernsMyself returns
     * false.
     */
    public AddBetStackEvent(AddBetStackEvent event, boolean persistent) {
        super(GameEvent.EventType.ADD_STACK_EVENT);
        this.persistent = persistent;
        this.stackView = event.stackView;
        this.listener = null;
        this.concerns = false;
        this.seatIndex = event.seatIndex;
    }

    /**
     * Copies the view and the seat but takes ownership, persistence and the listener from the
     * arguments.
     */
    public AddBetStackEvent(AddBetStackEvent event, boolean isMine, boolean persistent, EventCompletionListener listener) {
        super(EventType.ADD_STACK_EVENT);
        this.persistent = persistent;
        this.listener = listener;
        this.stackView = event.stackView;
        this.concerns = isMine;
        this.seatIndex = event.seatIndex;
    }

    /**
     * Builds a non-persistent event with no listener.
     */
    public AddBetStackEvent(View winningStack, boolean isMine, int seatIndex) {
        super(GameEvent.EventType.ADD_STACK_EVENT);
        this.persistent = false;
        this.stackView = winningStack;
        listener = null;
        this.seatIndex = seatIndex;
        this.concerns = isMine;
    }
}
