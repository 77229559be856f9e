/*
 * Event carrying a server State snapshot, per-seat boolean flags and the remaining time, addressed
 * to every seat at once.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.messages.server.State;

/**
 * Snapshot of server state together with per-seat flags and the time left in ms.
 */
public class StateUpdateEvent extends GameEvent
{
    public final State state;
    public final boolean[] seatStates;
    public final long remainingTime;

    public StateUpdateEvent(State state, boolean[] seatStates, long remainingTime)
    {
        super(EventType.STATE_UPDATE_EVENT);
        this.state = state;
        // The flags array is stored as given, so later changes by the caller show through this
        // event.
        this.seatStates = seatStates;
        this.remainingTime = remainingTime;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern)
    {
        // Returns true for any concern, so every seat-bound receiver takes the update whatever its
        // index.
        return true;
    }
}
