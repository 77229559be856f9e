/*
 * Holds a round serial, -1 by default; roundChanged is true only when serials differ, so two
 * defaults compare unchanged.
 */
package com.brisaro.blackjack.models;

public class RoundSerial {
    final public long serial;

    public RoundSerial(long serial) {

        this.serial = serial;
    }

    public RoundSerial() {
        this(-1);
    }

    public boolean roundChanged(RoundSerial serial) {
        return this.serial != serial.serial;
    }

}
