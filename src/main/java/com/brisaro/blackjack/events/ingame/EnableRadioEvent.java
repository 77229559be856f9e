/*
 * Payload-free round event of type OPEN_RADIO, asking that the radio be opened.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class EnableRadioEvent extends GameEvent {
    public EnableRadioEvent() {
        super(EventType.OPEN_RADIO);
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
