/*
 * Payload-free round event of type HIDE_DEAL_TUTORIAL, hiding the deal tutorial view.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class HideDealTutorialView extends GameEvent {
    public HideDealTutorialView() {
        super(EventType.HIDE_DEAL_TUTORIAL);
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
