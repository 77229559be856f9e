package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.messages.server.State;

/**
 * Snapshot of server state together with per-seat flags and a timestamp.
 */
public class StateUpdateEvent extends GameEvent
{
    public final State state;
    public final boolean[] seatStates;
    public final long timestamp;

    public StateUpdateEvent(State state, boolean[] seatStates, long timestamp)
    {
        super(EventType.STATE_UPDATE_EVENT);
        this.state = state;
        this.seatStates = seatStates;
        this.timestamp = timestamp;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern)
    {
        // Every seat is concerned by a state update.
        return true;
    }
}
