/*
 * Data-less event of type SHAKE_NO_TIME; only its type tells listeners what to do.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ShakeAvatarNoTimeEvent extends GameEvent {

    public ShakeAvatarNoTimeEvent() {
        super(GameEvent.EventType.SHAKE_NO_TIME);
    }
}
