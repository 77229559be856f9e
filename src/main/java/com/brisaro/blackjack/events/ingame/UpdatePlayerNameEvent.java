/*
 * Carries a new display name for one seat. Only the seat with a matching index is concerned, and
 * isRoundEvent is not overridden, so GameEvent's default applies.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class UpdatePlayerNameEvent extends GameEvent {

    public final int seatIndex;
    public final String playerName;


    public UpdatePlayerNameEvent(int seatIndex, String playerName) {
        super(EventType.UPDATE_PLAYER_NAME);
        this.seatIndex = seatIndex;
        this.playerName = playerName;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seatConcernable) {
        return seatConcernable.getSeatIndex() == seatIndex;
    }
}
