/*
 * Data-less event of type START_ANIMATIONS_EVENT; receivers act on the type alone.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ShootAnimationSceneEvent extends GameEvent {
    public ShootAnimationSceneEvent() {
        super (GameEvent.EventType.START_ANIMATIONS_EVENT);
    }

}
