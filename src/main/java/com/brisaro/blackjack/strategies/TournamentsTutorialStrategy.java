/*
 * Turns server messages into tournament tutorial show or hide events for a two-player tournament.
 * The round is kept in a Round that is replaced only when a message reports a known, different
 * number, and messages whose action is not a game action yield no events. Outside rounds 1 and 2,
 * or without exactly two players, one hide-all event is returned at once. Otherwise the betting or
 * playing state, whose turn it is and which seat leads the round pick a tutorial, and non-blocking
 * events are then dropped.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.enums.TournamentTutorial;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.HideTournamentTutorial;
import com.brisaro.blackjack.events.ingame.ShowTournamentTutorial;
import com.brisaro.blackjack.events.ingame.TournamentTutorialEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
Only reacts to game actions.
Checks if a round is a tutorial round:
    a.) the first round
    b.) the second round

and that the tournament has only 2 players.
Otherwise all tournament tutorial labels are hidden.
 */
public class TournamentsTutorialStrategy extends GameEventStrategy {

    /**
     * Starts as Round(-1), meaning no round number has been taken from a message yet.
     */
    public Round round;

    public TournamentsTutorialStrategy() {
        round = new Round();
    }

    public class Round {
        public final int number;

        public Round(int i) {
            number = i;
        }

        public boolean isTutorialRound() {
            return number == 1 || number == 2;
        }

        public boolean isDifferentFrom(Round round) {
            // A -1 argument never counts as different, so a message carrying -1 keeps the current
            // round; any other unequal number does.
            return round.number != -1 && round.number != this.number;
        }

        public Round() {
            this(-1);
        }
    }

    @Override
    public List<GameEvent> execute(final ServerMessage message, final ServerMessage serverMessage) {
        currentServerMessage = serverMessage;

        List<GameEvent> result = new ArrayList<GameEvent>();
        // Example: stored round -1 and a message reporting 1 gives 1 != -1, so the round becomes
        // 1; a later message reporting 1 again leaves it alone.
        if (round.isDifferentFrom(new Round(serverMessage.round()))) {
            round = new Round(serverMessage.round());
        }
        if (!serverMessage.action().isGameAction()) {
            return Collections.emptyList();
        }
        if (!round.isTutorialRound() || currentServerMessage.players().size() != 2) {
            return new ArrayList<GameEvent>(Collections.<GameEvent>singletonList(new HideTournamentTutorial(TournamentTutorial.ANY)));
        }

        // Seat 0 leads odd rounds and seat 1 leads even ones: round 1 gives 0 % 2 = 0, true for
        // seat 0; round 2 gives 1, true for seat 1.
        boolean isFirstRound = (round.number - 1) % 2 == myPlayerState().seat;
        boolean seat0 = myPlayerState().seat == 0;

        if (currentServerMessage.state() == State.BETTING) {
            if (isFirstRound)
                result.add(new ShowTournamentTutorial(myPlayerState().hasBet() ? TournamentTutorial.OPPONENT_BETTING_SECOND : TournamentTutorial.ME_BETTING_FIRST, myPlayerState().hasBet() ? opponentState().seat : myPlayerState().seat, seat0));
            else
                result.add(new ShowTournamentTutorial(opponentState().hasBet() ? TournamentTutorial.ME_BETTING_SECOND : TournamentTutorial.OPPONENT_BETTING_FIRST, opponentState().hasBet() ? myPlayerState().seat : opponentState().seat, seat0));
        } else if (currentServerMessage.state() == State.PLAYING && currentServerMessage.hasDuration()) {
            if (isMyTurn()) {
                if (myPlayerState().hasInitialHands()) {
                    result.add(new ShowTournamentTutorial(isFirstRound ? TournamentTutorial.ME_PLAYING_FIRST : TournamentTutorial.ME_PLAYING_SECOND, myPlayerState().seat, seat0));
                } else result.add(new HideTournamentTutorial(TournamentTutorial.ANY));
            } else {
                if (opponentState().hasInitialHands()) {
                    result.add(new ShowTournamentTutorial(isFirstRound ? TournamentTutorial.OPPONENT_PLAYING_SECOND : TournamentTutorial.OPPONENT_PLAYING_FIRST, opponentState().seat, seat0));
                } else result.add(new HideTournamentTutorial(TournamentTutorial.ANY));
            }
        } else
            result.add(new HideTournamentTutorial(TournamentTutorial.ANY));

        // drop non blocking events
        for (int i = result.size() - 1; i >= 0; i--) {
            // Walking backwards keeps each not-yet-visited index valid after a removal.
            if (!((TournamentTutorialEvent) result.get(i)).isBlocking()) result.remove(i);
        }
        return result;
    }
}
