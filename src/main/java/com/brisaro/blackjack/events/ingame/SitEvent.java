/*
 * Abstract base for sit and sit-out events. Subclasses assign the public, non-final fields after
 * calling super. Seat matching reads seatIndex, and concernsMyself reads mine.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

/**
 * The event of sitting or sitting out
 */
public abstract class SitEvent extends GameEvent
{
    public boolean mine;
    public int seatIndex;
    public boolean hasMySeat;
    public long playerId;

    public SitEvent(EventType type)
    {
        super(type);
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern)
    {
        return this.seatIndex == concern.getSeatIndex();
    }

    @Override
    public boolean concernsMyself()
    {
        return mine;
    }

    /**
     * Each subclass states whether it counts as sitting out.
     */
    abstract public boolean isSittingOut();
}
