/*
 * Describes a virtual gift sent from one seat to a list of seats; a seat is concerned when its
 * index appears in that list.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class VirtualGiftEvent extends GameEvent {
    public final Integer[] seatIndexes;
    public final int senderSeatIndex;
    public final long giftId;

    public VirtualGiftEvent(long giftId, Integer[] seatIndexes, int senderSeatIndex) {
        super(EventType.NEW_VIRTUAL_GIFT);
        this.giftId = giftId;
        this.seatIndexes = seatIndexes;
        this.senderSeatIndex = senderSeatIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seatConcernable) {
        for (Integer giftIndex : seatIndexes) {
            // Each Integer is unboxed for the comparison, so a null element throws; with seats {0,
            // 2}, seat 2 matches and seat 1 does not.
            if (giftIndex == seatConcernable.getSeatIndex()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastSeat(SeatConcernable seatConcernable) {
        // Compares only the last listed seat, for example 2 in {0, 2}; an empty array throws.
        return seatIndexes[seatIndexes.length - 1] == seatConcernable.getSeatIndex();
    }
}
