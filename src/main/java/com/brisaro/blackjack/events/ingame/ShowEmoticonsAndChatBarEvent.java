/*
 * Round event for one seat asking it to show its emoticons and chat bar; concernsSeat matches only
 * when the seat index is equal.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ShowEmoticonsAndChatBarEvent extends GameEvent{
    public final int seatIndex;

    public ShowEmoticonsAndChatBarEvent(int seatIndex) {
        super(EventType.SHOW_EMOTICONS_AND_CHAT);
        this.seatIndex = seatIndex;
    }
    @Override
    public boolean concernsSeat(SeatConcernable seat) {
        return seatIndex == seat.getSeatIndex();
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
