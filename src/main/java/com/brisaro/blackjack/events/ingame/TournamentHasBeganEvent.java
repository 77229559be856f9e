/*
 * Event of type TOURNAMENT_HAS_BEGAN carrying the opponent's id and name and whether this is the
 * player's first seat.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class TournamentHasBeganEvent extends GameEvent {
    public final long opponentId;
    public final String opponentName;
    public final boolean isMyFirstSeat;

    public TournamentHasBeganEvent(long opponentId, String opponentName, boolean isMyFirstSeat) {
        super(EventType.TOURNAMENT_HAS_BEGAN);
        this.opponentId = opponentId;
        this.opponentName = opponentName;
        this.isMyFirstSeat = isMyFirstSeat;
    }
}
