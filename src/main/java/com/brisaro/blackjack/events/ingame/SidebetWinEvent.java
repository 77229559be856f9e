package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class SidebetWinEvent extends GameEvent
{
    public final int seatIndex;
    public final long winnings;
    public final boolean mine;
    public final long stake;

    /**
     * Parameter order is winnings, seatIndex, stake, mine, which differs from the field order.
     * Swapping the two longs would not fail to compile.
     */
    public SidebetWinEvent(long winnings, int seatIndex, long stake, boolean mine)
    {
        super(EventType.SIDEBET_WIN);
        this.seatIndex = seatIndex;
        this.winnings = winnings;
        this.mine = mine;
        this.stake = stake;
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
