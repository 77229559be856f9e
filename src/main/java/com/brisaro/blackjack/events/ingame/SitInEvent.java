package com.brisaro.blackjack.events.ingame;

public class SitInEvent extends SitEvent
{
    public final String playerName;

    /**
     * playerId carries the id of the player who sits in.
     */
    public SitInEvent(boolean forced, int seatIndex, long playerId, String playerName, boolean mine)
    {
        super(EventType.SIT_IN);
        this.forced = forced;
        this.seatIndex = seatIndex;
        this.playerId = playerId;
        this.playerName = playerName;
        this.mine = mine;
    }

    @Override
    public boolean isSittingOut() {
        return false;
    }
}
