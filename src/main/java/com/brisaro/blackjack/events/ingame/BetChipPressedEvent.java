/*
 * Event raised with the index of the pressed bet chip.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class BetChipPressedEvent extends GameEvent {

    public final int chipIndex;

    public BetChipPressedEvent(int chipIndex) {
        super(EventType.CHIP_PRESSED);
        this.chipIndex = chipIndex;
    }
}
