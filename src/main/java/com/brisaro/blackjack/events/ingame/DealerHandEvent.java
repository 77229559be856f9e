/*
 * Hand event of type DEALER_HAND carrying the dealer's hand; the no-argument form supplies a new
 * empty Hand, and handIndex stays at -1.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.models.Hand;

public class DealerHandEvent extends HandEvent {
    public DealerHandEvent(Hand hand) {
        super(GameEvent.EventType.DEALER_HAND);
        this.hand = hand;
    }

    public DealerHandEvent() {
        this(new Hand());
    }
}
