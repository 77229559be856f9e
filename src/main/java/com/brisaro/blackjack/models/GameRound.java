/*
 * Wraps a round serial; roundChanged is true when the serials differ or when this receiver's
 * serial is -1, the no-arg default.
 */
package com.brisaro.blackjack.models;

public class GameRound {
    final long serial;

    public GameRound(long serial) {

        this.serial = serial;
    }

    public GameRound() {
        this(-1);
    }

    public boolean roundChanged(GameRound serial) {
        return this.serial == -1 || this.serial != serial.serial;
    }
}
