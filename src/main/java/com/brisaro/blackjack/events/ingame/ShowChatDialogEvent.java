/*
 * Data-less event of type SHOW_CHAT_DIALOG; receivers act on the type alone.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ShowChatDialogEvent extends GameEvent {
    public ShowChatDialogEvent() {
        super(EventType.SHOW_CHAT_DIALOG);
    }
}
