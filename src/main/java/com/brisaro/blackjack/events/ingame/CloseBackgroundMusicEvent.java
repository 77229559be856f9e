/*
 * Payload-free event of type CLOSE_BG_MUSIC, signalling that the background music should close.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class CloseBackgroundMusicEvent extends GameEvent {
    public CloseBackgroundMusicEvent() {
        super(EventType.CLOSE_BG_MUSIC);
    }
}
