/*
 * Event without a payload, raised for the chat button action.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ChatButtonActionEvent extends GameEvent {

    public ChatButtonActionEvent() {
        super(EventType.CHAT_BUTTON_ACTION);
    }
}
