/*
 * Payload-free round event of type CLOSE_RADIO, asking that the radio be closed.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class DisableRadioEvent extends GameEvent {
    public DisableRadioEvent() {
        super(EventType.CLOSE_RADIO);
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
