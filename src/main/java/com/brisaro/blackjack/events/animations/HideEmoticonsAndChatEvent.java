/*
 * Plain game event, with no animator, that asks for one seat's emoticons and chat to be hidden. It
 * matches only events with the same seat index and always counts as a round event.
 */
package com.brisaro.blackjack.events.animations;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class HideEmoticonsAndChatEvent extends GameEvent{

    public final int seatIndex;

    public HideEmoticonsAndChatEvent(int seatIndex){
        super(EventType.HIDE_EMOTICONS_AND_CHAT);
        this.seatIndex = seatIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable event) {
        return seatIndex == event.getSeatIndex();
    }

    @Override
    public boolean isRoundEvent(){
        return true;
    }
}
