/*
 * Shows a chat emoticon at one seat; listeners compare their seat index with seatIndex in
 * concernsSeat, and unlike several neighbouring seat events it does not override isRoundEvent.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.models.ChatEmoticon;

public class ShowEmoticonEvent extends GameEvent {

    public final int seatIndex;
    public final ChatEmoticon emoticon;

    public ShowEmoticonEvent(int seatIndex, ChatEmoticon emoticon) {
        super(EventType.SHOW_EMOTICON);
        this.seatIndex = seatIndex;
        this.emoticon = emoticon;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seat) {
        return seat.getSeatIndex() == seatIndex;
    }
}
