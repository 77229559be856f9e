/*
 * Emits inactivity events for my own seat and skips ghost players entirely. An InactivityEvent is
 * added when the server reports inactivity info and the round serial has changed; an
 * InactivityEndedEvent is added on every message without that info.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.InactivityEndedEvent;
import com.brisaro.blackjack.events.ingame.InactivityEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.models.RoundSerial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InactivityStrategy extends GameEventStrategy {
    /**
     * Round serial of the last InactivityEvent, replaced only when one is emitted and checked with
     * roundChanged before the next.
     */
    public RoundSerial lastRoundSerial = new RoundSerial();

    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;
        List<GameEvent> events = new ArrayList<>();

        if (myPlayerState().isGhost()) return Collections.emptyList();

        if (myPlayerState().hasInactivityInfo() && lastRoundSerial.roundChanged(new RoundSerial(currentServerMessage.roundSerial))) {
            events.add(new InactivityEvent(myPlayerState().inactivityLosted()));
            lastRoundSerial = new RoundSerial(currentServerMessage.roundSerial);
        } else if (!myPlayerState().hasInactivityInfo()) events.add(new InactivityEndedEvent());

        return events;
    }
}
