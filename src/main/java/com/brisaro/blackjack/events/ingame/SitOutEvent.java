package com.brisaro.blackjack.events.ingame;

public class SitOutEvent extends SitEvent
{

    /**
     * playerId is not set here and keeps its default of 0.
     */
    public SitOutEvent(int seatIndex, boolean mine, boolean hasMySeat)
    {
        super(EventType.SIT_OUT);
        this.seatIndex = seatIndex;
        this.mine = mine;
        this.hasMySeat = hasMySeat;
    }

    @Override
    public boolean isSittingOut() {
        return false;
    }
}
