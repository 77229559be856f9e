/*
 * Reports one seat's round outcome: the per-hand results, the money delta of those hands and the
 * server state. Listeners match it by seat index, and concernsMyself returns the playerInvolved
 * flag. The helper methods read the results array and the HandsDelta each time they are called, so
 * both must be non-null before any helper is used.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.HandsDelta;

public class RoundResultEvent extends GameEvent {
    public final int seatIndex;
    public final State state;
    public final RoundResult[] results;
    public final HandsDelta handsDelta;
    public final boolean playerInvolved;

    public RoundResultEvent(State state, int seatIndex, RoundResult[] results, HandsDelta handsDelta, boolean playerInvolved) {
        super(GameEvent.EventType.ROUND_RESULT);
        this.seatIndex = seatIndex;
        this.state = state;
        this.results = results;
        this.handsDelta = handsDelta;
        this.playerInvolved = playerInvolved;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seat) {
        return seat.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean concernsMyself() {
        return playerInvolved;
    }

    public int totalDelta() {
        return handsDelta.total();
    }

    /**
     * Counts only entries whose containsResult is true, so hands without a result yet are skipped.
     */
    public int countResults() {
        int count = 0;
        for (RoundResult result : results) {
            if (result.containsResult()) count++;
        }
        return count;
    }

    public int countWinningResults() {
        int count = 0;
        for (int i = 0; i < results.length; i++) {
            if (results[i].isWinningResult()) count++;
        }
        return count;
    }

    /**
     * The sign is dropped, so a delta of -200 at index i gives 200.
     */
    public long absDeltaAt(int i) {
        return Math.abs(handsDelta.forIndex(i));
    }

    @Override
    public String toString() {
        // Every entry, the last included, is followed by a comma and a space; an empty array gives
        // an empty string.
        String string = "";
        for (RoundResult result : results) {
            string += result + ", ";
        }
        return string;
    }
}
