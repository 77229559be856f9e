/*
 * Private chat message for one player id, passed up to the profile dialog event base together with
 * its type.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

import java.util.concurrent.ExecutorService;

public class SendPrivateMessageEvent extends ProfileDialogEvent {
    public final String message;

    public SendPrivateMessageEvent(long playerid, String message) {
        super(GameEvent.EventType.SEND_PRIVATE_MSG, playerid);
        this.message = message;
    }

    /**
     * Runs the runnable at once on the calling thread; the executor service is ignored.
     */
    @Override
    public void executeOn(ExecutorService executorService, Runnable runnable) {
        runnable.run();
    }

    public String getMessage() {
        return message;
    }
}
