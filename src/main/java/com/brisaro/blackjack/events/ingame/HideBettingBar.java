/*
 * Payload-free round event of type HIDE_BETTING_BAR, hiding the betting bar.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class HideBettingBar extends GameEvent {
    public HideBettingBar() {
        super(EventType.HIDE_BETTING_BAR);
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
