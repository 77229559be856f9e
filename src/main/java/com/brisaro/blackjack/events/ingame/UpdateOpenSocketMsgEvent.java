/*
 * Carries a client message for the open socket; the public field and the getter give access to the
 * same message reference.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.messages.client.BaseClientMessage;

public class UpdateOpenSocketMsgEvent extends GameEvent {

    public final BaseClientMessage message;

    public UpdateOpenSocketMsgEvent(BaseClientMessage message) {
        super(EventType.UPDATE_OPEN_SOCKET_MESSAGE);
        this.message = message;
    }

    public BaseClientMessage getMessage() {
        return message;
    }
}
