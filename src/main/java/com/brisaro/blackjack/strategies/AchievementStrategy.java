/*
 * Emits at most one achievement event per round for the local player. While the message is in
 * playing, insurance-selection or showdown state, it scans the player list for my entry carrying
 * an achievement. It then stores that round's serial, so later messages of the same round add
 * nothing.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.AchievementEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.List;

public class AchievementStrategy extends GameEventStrategy {

    /**
     * Serial of the round whose achievement was already emitted; it starts at 0 until the first
     * event is sent.
     */
    public long lastAchievementRoundSerial;

    @Override
    public List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage) {
        this.currentServerMessage = currentServerMessage;
        List<GameEvent> events = new ArrayList<>();

        if (this.currentServerMessage.state() == State.PLAYING || this.currentServerMessage.state() == State.SELECT_INSURANCE || this.currentServerMessage.state() == State.SHOWDOWN) {
            if (this.currentServerMessage.players != null) {
                for (int i = 0; i < this.currentServerMessage.players.size(); i++) {
                    // Once the serial is stored, the first test fails for the remaining entries
                    // too, so a round yields a single event even if the list were to hold me
                    // twice.
                    if (this.currentServerMessage.roundSerial != lastAchievementRoundSerial && this.currentServerMessage.players.get(i) != null && this.currentServerMessage.players.get(i).getAchievement() != null && this.currentServerMessage.players.get(i).playerId() == me.id()) {
                        lastAchievementRoundSerial = this.currentServerMessage.roundSerial;
                        events.add(new AchievementEvent(this.currentServerMessage.players.get(i)));
                    }
                }
            }
        }

        return events;
    }
}
