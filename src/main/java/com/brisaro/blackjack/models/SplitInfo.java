/*
 * Immutable record of whether a hand was split, with the index of the source hand and of the hand
 * it was split into.
 */
package com.brisaro.blackjack.models;

public class SplitInfo {

    public final boolean hasSplit;
    public final int destinationIndex;
    public final int sourceIndex;

    public SplitInfo(boolean hasSplit, int sourceIndex, int destinationIndex) {
        this.hasSplit = hasSplit;
        this.destinationIndex = destinationIndex;
        this.sourceIndex = sourceIndex;
    }

    /**
     * The no-argument form means no split, with both indices set to -1.
     */
    public SplitInfo() {
        this(false, -1, -1);
    }
}
