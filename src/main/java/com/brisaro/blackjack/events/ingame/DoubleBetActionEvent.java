/*
 * Payload-free event of type DOUBLE_BET_ACTION, signalling the double-bet action.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class DoubleBetActionEvent extends GameEvent {
    public DoubleBetActionEvent(){
        super(EventType.DOUBLE_BET_ACTION);
    }
}
