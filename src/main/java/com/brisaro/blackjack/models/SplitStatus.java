/*
 * Immutable result telling whether a split is allowed, together with the seat and hand it refers
 * to.
 */
package com.brisaro.blackjack.models;

public class SplitStatus {

    public final boolean canSplit;
    public final int seat;
    public final int hand;

    public SplitStatus(boolean canSplit, int seat, int hand) {
        this.canSplit = canSplit;
        this.seat = seat;
        this.hand = hand;
    }
}
