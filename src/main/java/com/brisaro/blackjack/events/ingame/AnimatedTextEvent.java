/*
 * Event that carries an InfoMessage to be shown as animated text.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.InfoMessage;
import com.brisaro.blackjack.events.GameEvent;

public class AnimatedTextEvent extends GameEvent {

    public final InfoMessage message;

    public AnimatedTextEvent(InfoMessage message) {
        super(EventType.ANIMATED_TEXT_EVENT);
        this.message = message;
    }


}
