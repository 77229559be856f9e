/*
 * Immutable pair locating a hand: a seat number and a hand within it.
 */
package com.brisaro.blackjack.models;

public class HandIndex {
    public final int seat;
    public final int hand;

    public HandIndex(int seat, int hand) {

        this.seat = seat;
        this.hand = hand;
    }
}
