/*
 * Event carrying one or more balances for a seat, the last of which is treated as current. It also
 * carries flags for whether the event is the player's own and whether it is forced.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class BalanceUpdateEvent extends GameEvent {

    public final long[] balances;
    public final int index;
    public final boolean isMine;
    public final boolean isForced;

    /**
     * Argument order picks the meaning. (balance, seat, flag) marks the event as mine and uses the
     * flag as isForced, while (balance, flag, seat) uses the flag as isMine and is never forced.
     */
    public BalanceUpdateEvent(long balance, int seatIndex, boolean isForced) {
        this(new long[] {balance}, seatIndex, true, isForced);
    }

    public BalanceUpdateEvent(long[] balances, int seatIndex, boolean isMine) {
        this(balances, seatIndex, isMine, false);
    }

    /**
     * A forced update concerns the player even when isMine is false.
     */
    @Override
    public boolean concernsMyself() {
        return isMine || isForced;
    }

    /**
     * For balances {100, 250, 400} this returns 400, and an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public long getLastBalance() {
        return balances[balances.length - 1];
    }

    public boolean isForced() {
        return isForced;
    }

    public BalanceUpdateEvent(long balance, boolean isMine, int seatIndex) {
        this(new long[] {balance}, seatIndex, isMine);
    }

    public BalanceUpdateEvent(long[] balances, int seatIndex, boolean isMine, boolean isForced) {
        super(GameEvent.EventType.BALANCE_UPDATE_EVENT);
        this.balances = balances;
        this.index = seatIndex;
        this.isMine = isMine;
        this.isForced = isForced;
    }
}
