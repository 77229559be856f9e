/*
 * Tells listeners which chip value was picked; it carries only that long and overrides no
 * matching.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class SelectChipEvent extends GameEvent {
    public final long chipValue;

    public SelectChipEvent(long chipValue) {
        super(GameEvent.EventType.SELECT_CHIP);
        this.chipValue = chipValue;
    }
}
