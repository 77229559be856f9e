/*
 * An event for a player taking a seat: the constructor fills the inherited seat fields and the
 * name, and isSittingOut reports false.
 */
package com.brisaro.blackjack.events.ingame;

public class SitInEvent extends SitEvent
{
    public final String playerName;

    /**
     * playerId carries the id of the player who sits in.
     */
    public SitInEvent(boolean hasMySeat, int seatIndex, long playerId, String playerName, boolean mine)
    {
        super(EventType.SIT_IN);
        this.hasMySeat = hasMySeat;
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
