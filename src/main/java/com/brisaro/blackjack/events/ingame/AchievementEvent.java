/*
 * Event carrying a player's state for an achievement animation, matched to a seat by the seat
 * number in that state.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.messages.server.PlayerState;

public class AchievementEvent extends GameEvent {

    public final PlayerState playerState;

    public AchievementEvent(PlayerState playerState) {
        super(EventType.ACHIEVEMENT_ANIMATION_EVENT);
        this.playerState = playerState;
    }

    /**
     * Reads playerState.seat, so playerState must be non-null when this is called.
     */
    @Override
    public boolean concernsSeat(SeatConcernable concernable) {
        return concernable.getSeatIndex() == playerState.seat;
    }
}
