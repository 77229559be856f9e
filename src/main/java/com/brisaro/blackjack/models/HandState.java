/*
 * Immutable focus flag and distance from the active hand; the no-arg form gives unfocused with
 * distance -1.
 */
package com.brisaro.blackjack.models;

public class HandState {
    final public boolean focused;
    final public int distanceFromActive;

    public HandState(boolean focused, int distanceFromActive) {
        this.focused = focused;
        this.distanceFromActive = distanceFromActive;
    }
    public HandState() {
        this(false, -1);
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * True only for unfocused with distance exactly -2.
     */
    public boolean isUndefined() {
        return focused == false && distanceFromActive == -2;
    }
}
