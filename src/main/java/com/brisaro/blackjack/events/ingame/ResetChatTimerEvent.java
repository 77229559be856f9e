/*
 * Round event aimed at a single seat: concernsSeat is true only when the asking seat's index
 * equals the seatIndex given at construction, so every other seat ignores it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ResetChatTimerEvent extends GameEvent {
    public final int seatIndex;

    public ResetChatTimerEvent(int seatIndex) {
        super(GameEvent.EventType.RESET_CHAT_TIMER);
        this.seatIndex = seatIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seat) {
        return seat.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
