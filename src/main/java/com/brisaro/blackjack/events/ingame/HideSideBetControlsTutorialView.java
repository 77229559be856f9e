/*
 * Payload-free round event of type HIDE_SIDEBET_CONTROLS_TUTORIAL, hiding the side bet controls
 * tutorial view.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class HideSideBetControlsTutorialView extends GameEvent {

    public HideSideBetControlsTutorialView() {
        super(EventType.HIDE_SIDEBET_CONTROLS_TUTORIAL);
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

}
