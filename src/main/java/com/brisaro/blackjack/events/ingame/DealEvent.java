/*
 * Payload-free event of type DEAL_ACTION, signalling the deal action.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class DealEvent extends GameEvent {

    public DealEvent() {
        super(EventType.DEAL_ACTION);
    }

}
