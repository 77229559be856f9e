package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class SidebetWinEvent extends GameEvent
{
    public final int seatIndex;
    public final long stakes;
    public final boolean mine;
    public final long wonAmount;

    /**
     * Parameter order is stakes, seatIndex, wonAmount, mine, which differs from the field order.
     * Swapping the two longs would not fail to compile.
     */
    public SidebetWinEvent(long stakes, int seatIndex, long wonAmount, boolean mine)
    {
        super(EventType.SIDEBET_WIN);
        this.seatIndex = seatIndex;
        this.stakes = stakes;
        this.mine = mine;
        this.wonAmount = wonAmount;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern)
    {
        return concern.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean concernsMyself()
    {
        return mine;
    }
}
