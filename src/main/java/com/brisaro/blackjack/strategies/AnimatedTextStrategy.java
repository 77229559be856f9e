package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.enums.InfoMessage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.AnimatedTextEvent;
import com.brisaro.blackjack.events.ingame.ClearInfoMessageEvent;
import com.brisaro.blackjack.events.ingame.MeBettingFirstInTournament;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimatedTextStrategy extends GameEventStrategy {

    /**
     * Starts at -1 so the first message is taken as a new round.
     */
    public long lastRoundSerial = -1;
    public boolean ghostPromptShown = false;
    public boolean betPromptShown = false;
    public boolean waitPromptShown = false;
    /**
     * Kept across messages and replaced only when a message carries a tournament round; the
     * default number is -1.
     */
    public Round tournamentRound = new Round();
    public final Table table;

    public AnimatedTextStrategy(Table table) {
        this.table = table;
    }

    @Override
    public List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage) {
        List<GameEvent> events = new ArrayList<>();
        this.currentServerMessage = currentServerMessage;

        if (this.currentServerMessage.hasTournamentRound()) {
            tournamentRound = new Round(this.currentServerMessage.round());
        }

        if (!this.currentServerMessage.action().isGameAction()) {
            return Collections.emptyList();
        }

        // This branch returns before the round-serial bookkeeping below runs.
        if (this.currentServerMessage.round() == 1 && myPlayerState().seat == 0 && this.currentServerMessage.state() == State.BETTING && !betPromptShown) {
            betPromptShown = true;
            events.add(new MeBettingFirstInTournament());
            return events;
        }
        // Compares the parity of the round with my seat. Round 3 gives (3-1)%2 = 0, true for seat
        // 0, and round 4 gives 1, true for seat 1. The number > 0 test excludes the default -1,
        // whose remainder (-2)%2 is also 0 in Java.
        boolean roundRobinTurn = (tournamentRound.number - 1) % 2 == myPlayerState().seat && tournamentRound.number > 0;


        if ((table.isMiddleRound(this.currentServerMessage.round()) || table.isFinalRound(this.currentServerMessage.round()) || table.isExtraRound(this.currentServerMessage.round())) && roundRobinTurn) {
            return Collections.emptyList();
        }
        if (lastRoundSerial != this.currentServerMessage.roundSerial) {
            lastRoundSerial = this.currentServerMessage.roundSerial;
            betPromptShown = false;
            waitPromptShown = false;
        }
        // A sit-in by another player yields nothing. My own sit-in clears the info message and
        // lets the ghost prompt appear again.
        if (this.currentServerMessage.action() == ServerAction.SIT_IN) {
            if (this.currentServerMessage.playerId != me.id()) {
                return Collections.emptyList();
            }
            ghostPromptShown = false;
            events.add(new ClearInfoMessageEvent());
            return events;
        }
        // There is no return here, so a sit-out still continues to the info-action checks below.
        if (this.currentServerMessage.action() == ServerAction.SIT_OUT && this.currentServerMessage.playerId == me.id()) {
            ghostPromptShown = false;
        }
        if (!this.currentServerMessage.action().isInfoAction()) {
            return Collections.emptyList();
        }
        PlayerState playerState = myPlayerState();
        // The order of these checks sets priority: ghost prompt first, then wait, then bet, and
        // only the first match is emitted.
        if (playerState.isGhost()) {
            if (ghostPromptShown) {
                return Collections.emptyList();
            }
            ghostPromptShown = true;
            events.add(new AnimatedTextEvent(InfoMessage.SELECT_A_SEAT));
            return events;
        }
        if (!playerState.isRoundActive() && !waitPromptShown) {
            waitPromptShown = true;
            events.add(new AnimatedTextEvent(InfoMessage.WAIT_FOR_NEXT_ROUND));
            return events;
        }
        if (this.currentServerMessage.state() == State.BETTING && !betPromptShown && myPlayerState().canBet()) {
            betPromptShown = true;
            events.add(new AnimatedTextEvent(InfoMessage.PLACE_YOUR_BETS));
            return events;
        }
        return Collections.emptyList();
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing strategy; it
     * wraps a tournament round number.
     */
    public class Round {
        public final int number;

        public Round(int number) {
            this.number = number;
        }

        public Round() {
            this(-1);
        }
    }
}
