/*
 * Payload-free round event of type HIDE_BETBAR_TUTORIAL, hiding the bet bar tutorial view.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class HideBetBarTutorialView extends GameEvent {

    public HideBetBarTutorialView() {
        super(EventType.HIDE_BETBAR_TUTORIAL);
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
