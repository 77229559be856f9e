/*
 * Emits a UI level event for my player when level or progress differs from what was last sent.
 * Messages without players, or with me as a ghost, produce nothing.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.UpdateUILevelEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LevelUpdateStrategy extends GameEventStrategy {
    public long lastLevel = -1L;
    /**
     * Starting values make the first comparison fail unless the real level is -1 and the progress
     * is -Float.MAX_VALUE.
     */
    public float lastProgress = -Float.MAX_VALUE;

    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;
        List<GameEvent> events = new ArrayList<>();

        if (!messageNew.hasPlayers()) return Collections.emptyList();
        if (myPlayerState().isGhost()) return Collections.emptyList();

        if (lastLevel == myPlayerState().level().value() && myPlayerState().progress() == lastProgress)
            return Collections.emptyList();

        events.add(new UpdateUILevelEvent(
            myPlayerState().level().value(),
            myPlayerState().progress(),
            myPlayerState().hasLevelUp(),
            (currentServerMessage.state() != State.SHOWDOWN && currentServerMessage.state() != State.PLAYING) || !myPlayerState().hasHands()
        ));
        lastLevel = myPlayerState().level().value();
        lastProgress = myPlayerState().progress();

        return events;
    }
}
