/*
 * Carries one or more balance values for a seat's balance display, with flags for animation and
 * whether the values came from the server. It reaches only the matching seat and counts as a round
 * event.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class UpdateUIBalanceEvent extends GameEvent {

    public final long[] balances;
    public final boolean animate;
    public final int seatIndex;
    public final boolean fromServer;

    public long getLastBalance() {
        // Throws on an empty array, whereas getCurrentBalance returns 0 in that case.
        return balances[balances.length - 1];
    }


    public UpdateUIBalanceEvent(long balance, boolean animate, int seatIndex) {
        // Wraps the single balance in a one-element array and marks it as not from the server.
        this(new long[]{balance}, animate, seatIndex,false);
    }

    public UpdateUIBalanceEvent(long[] balances, boolean animate, int seatIndex,boolean fromServer) {
        super(EventType.UPDATE_BALANCE_UI);
        // The array is stored as given, not copied; for {100, 250, 400} the current balance is
        // 400.
        this.balances = balances;
        this.animate = animate;
        this.seatIndex = seatIndex;
        this.fromServer = fromServer;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seatConcernable) {
        return seatConcernable.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public long getCurrentBalance() {
        return balances.length > 0 ? balances[balances.length - 1] : 0;
    }
}
