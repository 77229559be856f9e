/*
 * Event marking the end of the betting round for a seat.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class BettingRoundFinished extends GameEvent {




    public final int seatIndex;

    public BettingRoundFinished(int seatIndex) {
        super(EventType.BETTING_ROUND_FINISHED);
        this.seatIndex = seatIndex;
    }

    /**
     * True when the concernable's seat index equals seatIndex.
     */
    public boolean concernsSeat2(SeatConcernable concernable) {
        return concernable.getSeatIndex() == seatIndex;
    }
}
