/*
 * Round event describing a bet response for one seat. It holds per-hand indexes, amounts, wins and
 * results, plus the side bet, the chips, a final flag and the server state. One constructor takes
 * these arrays for several hands and sets chips to zero. The other builds one-hand arrays from
 * single values and fills results with three NOT_RESULTED entries.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.messages.server.State;

public class BetResponseEvent extends GameEvent {

    public final RoundResult[] results;
    public final int seatIndex;
    public final int[] handIndexes;
    public final long[] betAmounts;
    public final long chips;
    public final long sidebetAmount;
    public final boolean isFinal;
    public final boolean[] wins;
    public final State state;


    @Override
    public boolean concernsSeat(SeatConcernable concernable) {
        return concernable.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    /**
     * Counts strictly positive entries, so {50, 0, 25} gives 2, and negative amounts are not
     * counted.
     */
    public int countNonZeroBets() {
        int nonZeroBets = 0;
        for (int i = 0; i < betAmounts.length; i++) {
            if (betAmounts[i] > 0) {
                nonZeroBets++;
            }
        }
        return nonZeroBets;
    }

    /**
     * Each result is followed by a comma and a space. The one-hand constructor therefore yields
     * "NOT_RESULTED, NOT_RESULTED, NOT_RESULTED, ", and an empty array yields an empty string.
     */
    @Override
    public String toString() {
        String result = "";
        for (RoundResult roundResult : results) {
            result += roundResult + ", ";
        }
        return result;
    }

    public BetResponseEvent(int seatIndex, int[] handIndexes, long[] betAmounts, long sidebetAmount, boolean[] wins, RoundResult[] results, boolean isFinal, State state) {
        super(GameEvent.EventType.BET_RESPONSE);
        this.seatIndex = seatIndex;
        this.handIndexes = handIndexes;
        this.betAmounts = betAmounts;
        this.chips = 0L;
        this.sidebetAmount = sidebetAmount;
        this.isFinal = isFinal;
        this.wins = wins;
        this.results = results;
        this.state = state;
    }

    /**
     * Here handIndexes, betAmounts and wins each have one element while results has three, so the
     * arrays do not share one length.
     */
    public BetResponseEvent(int seatIndex, int handIndex, long betAmount, long chips, Long sidebetAmount, boolean isFinal, State state) {
        super(GameEvent.EventType.BET_RESPONSE);
        this.seatIndex = seatIndex;
        // Unboxed here, so sidebetAmount must not be null.
        this.sidebetAmount = sidebetAmount;
        this.handIndexes = new int[]{handIndex};
        this.betAmounts = new long[]{betAmount};
        this.wins = new boolean[]{false};
        this.results = new RoundResult[]{RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED};
        this.chips = chips;
        this.isFinal = isFinal;
        this.state = state;
    }

}
