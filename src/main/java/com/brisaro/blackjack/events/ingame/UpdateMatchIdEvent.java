/*
 * Carries the match id for the current game as an immutable int.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class UpdateMatchIdEvent extends GameEvent {
    public final int matchId;

    public UpdateMatchIdEvent(int matchId) {
        super(EventType.UPDATE_MATCH_ID);
        this.matchId = matchId;
    }
}
