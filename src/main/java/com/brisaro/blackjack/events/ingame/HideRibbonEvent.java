/*
 * Event of type HIDE_RIBBON_EVENT that concerns every hand component.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class HideRibbonEvent extends GameEvent{

    public HideRibbonEvent(){
        super(EventType.HIDE_RIBBON_EVENT);
    }

    @Override
    public boolean concernsHand(HandConcernable component) {
        return true;
    }
}
