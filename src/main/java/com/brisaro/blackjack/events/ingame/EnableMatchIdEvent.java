/*
 * Payload-free event of type MATCH_ID_ENABLE_EVENT, asking that the match id be enabled.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class EnableMatchIdEvent extends GameEvent{
    public EnableMatchIdEvent(){
        super(EventType.MATCH_ID_ENABLE_EVENT);
    }
}
