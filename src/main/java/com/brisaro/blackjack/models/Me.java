/*
 * Immutable user id, which SeatState compares with a seat's player id.
 */
package com.brisaro.blackjack.models;

public class Me {
    final long id;

    public Me(long id) {
        this.id = id;
    }

    public long id() {
        return id;
    }
}
