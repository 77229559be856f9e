/*
 * Payload-free round event of type HIDE_SIDEBET_TUTORIAL, hiding the side bet tutorial view.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class HideSideBetTutorialView extends GameEvent {
    public HideSideBetTutorialView() {
        super(EventType.HIDE_SIDEBET_TUTORIAL);
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
