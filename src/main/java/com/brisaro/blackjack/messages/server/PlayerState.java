/*
 * Holds one seat's player as reported by the server and turns its raw boxed fields into direct
 * answers: null flags read as false, null hands as an empty list and null metrics as an empty
 * PlayerMetrics. Per-hand data goes into fixed three-slot arrays, and the round result bytes
 * combine with hand deltas to build result and earnings figures. A player id of -1 marks an empty
 * seat, and isMe compares the id with the local user taken from the application at construction.
 */
package com.brisaro.blackjack.messages.server;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.interfaces.MeConcernable;
import com.brisaro.blackjack.models.HandsDelta;
import com.brisaro.blackjack.models.Me;
import com.brisaro.blackjack.models.PlayerLevel;
import com.brisaro.blackjack.models.Score;
import com.brisaro.common.CommonApplication;

import java.util.Collections;
import java.util.List;

public class PlayerState implements MeConcernable {

    public Long playerId;
    public Long stakes;
    public String name;
    /**
     * Holds one result byte per hand; the earnings methods count 1 toward pushes and 2 toward
     * wins, and hasOnlyLooses treats values up to 0 as losses.
     */
    public byte[] roundResult;
    public Integer seat;
    public Integer inactivityRounds;
    public Boolean lostInactivity;
    public List<HandState> hands;
    public Integer handIndex;
    public Long collectedDiamonds;
    public Long maxCollectableDiamonds;
    public Float progress;
    public Long experience;
    public PlayerMetrics playerMetrics;
    public Boolean levelUp;
    public Integer level;
    public Boolean insurancePaid;
    public Boolean canStand;
    public Boolean canHit;
    public Boolean canSplit;
    public Boolean canDouble;
    public Boolean canBet;
    public Boolean canSurrender;
    protected Me me;
    /**
     * Holds per-hand amount deltas, which handsDelta() passes as they are to HandsDelta.init.
     */
    public long handDelta[];
    public long sidebetAmount;
    public long sidebetWonAmount;
    public Achievement achievement;

    /**
     * The defaults describe an empty seat. An id of -1 matches EmptyPlayerState, so isGhost stays
     * true until the server fills the fields, and seat and stakes are both -1.
     */
    public PlayerState() {
        this.me = new Me(CommonApplication.getInstance().getMainResponse().general_uid);
        this.playerId = new EmptyPlayerState().id();
        this.seat = -1;
        this.stakes = -1L;
    }


    private boolean isHandBusted(int index) {
        return new Score(hands().get(index).hand()).value() > 21;
    }

    /**
     * Falls back to a fresh PlayerMetrics so that bonus lookups give 0 when the metrics block is
     * missing.
     */
    private PlayerMetrics playerMetrics() {
       return playerMetrics == null ? new PlayerMetrics() : playerMetrics;
    }

    public int activeHand() {
        if (playerId == null) throw new NullPointerException("Player is Null");
       return handIndex != null ? handIndex : 0;
    }

    /**
     * Uses the raw first-hand bet with integer halving, so a bet of 101 needs stakes of at least
     * 50. stakes must be non-null.
     */
    public boolean allowedInsurance() {
        return hasHands() && stakes >= hands.get(0).bet / 2;
    }

    /**
     * Slots past the number of hands stay 0; the array assumes at most three hands.
     */
    public long[] bets() {
        final long[] bets = new long[3];
        for (int i = 0; i < hands().size(); i++) {
            bets[i] = hands().get(i).bet;
        }
        return bets;
    }

    public long bonusChips() {
        return playerMetrics().bonusChips();
    }

    public boolean canBet() {
        if (playerId == null) throw new NullPointerException("Player is Null");
        return canBet != null && canBet;
    }

    public boolean canDouble() {
        return canDouble != null && canDouble;
    }

    public boolean canHit() {
        if (playerId == null) throw new NullPointerException("Player is Null");
        return canHit != null && canHit;
    }

    /**
     * Doubling and surrender don't count toward being able to play.
     */
    public boolean canPlay() {
        return canHit() || canStand() || canSplit();
    }

    public boolean canSplit()           {return canSplit != null && canSplit;        }
    public boolean canStand() {return canStand != null && canStand;}

    public boolean canSurrender() {
        return canSurrender != null && canSurrender;
    }

    @Override
    public boolean concernsMyself() {
        // Unboxes playerId, so a null id throws here and in isMe.
        return playerId() == me.id();
    }

    public Achievement getAchievement(){
        return achievement;
    }

    /**
     * Gives the same value as the first hand's originalBet: a bet of 200 that was doubled gives
     * 100, and no hands gives 0.
     */
    public long getRoundBet() {
        return hands().size() == 0 ? 0 : hands().get(0).doublePaid() ? hands().get(0).bet/2 : hands().get(0).bet;
    }

    /**
     * Builds three results and refines each slot from its result byte through the chained derive
     * calls; slots past the length of roundResult stay NOT_RESULTED. hands needs an entry for each
     * result byte, because the last step reads the raw list.
     */
    public RoundResult [] getRoundResults(final RoundResult[] previous) {
        if (roundResult == null) {
            return new RoundResult[]
                    {RoundResult.NOT_RESULTED,
                            RoundResult.NOT_RESULTED,
                            RoundResult.NOT_RESULTED};
        }
        RoundResult[] results = new RoundResult[]{RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED};

        for (int i = 0; i < 3; i++) {
            if (i >= roundResult.length) continue;
            results[i] = results[i]
                    .derive(roundResult[i])
                    .derive(hands())
                    .derive(insurancePaid(), handsDelta().forIndex(i), hands().size())
                    .derive(new Score(hands.get(i).hand()));
        }

        // A slot that had a result in the previous array but has none now becomes IGNORE_RESULT;
        // previous may hold at most three entries.
        for (int i = 0; i < previous.length; i++) {
            if (previous[i].containsResult() && !results[i].containsResult()) {
                results[i] = RoundResult.IGNORE_RESULT;
            }
        }

        return results;
    }

    public long getRoundSidebet() {
        return sidebetAmount;
    }

    /**
     * Returning an empty list lets callers loop over the hands or check their size without null
     * checks.
     */
    public List<HandState> hands() {
        return hands != null && hands.size() > 0 ? hands : Collections.<HandState>emptyList();
    }

    public HandsDelta handsDelta() {
        final boolean insurancePaid = insurancePaid();
        final boolean onlyOneHand = hands().size() == 1;
        boolean winWithoutBlackjack = false;
        // winWithoutBlackjack looks only at the first result byte: it is true for a win whose
        // hand-based refinement is not BLACKJACK.
        if (roundResult != null){
            winWithoutBlackjack = RoundResult.NOT_RESULTED.derive(roundResult[0]) == RoundResult.WIN && RoundResult.NOT_RESULTED.derive(roundResult[0]).derive(hands()) != RoundResult.BLACKJACK;
        }
        return new HandsDelta().init(handDelta).derive(insurancePaid, onlyOneHand, winWithoutBlackjack);
    }

    public boolean[] handsDoublePaid() {
        boolean[] result = new boolean[3];
        for (int i = 0; i < hands().size(); i++) {
            result[i] = hands().get(i).doublePaid();
        }
        return result;
    }

    public boolean hasBet() {
        return hasHands() && hands.get(0).bet > 0;
    }

    /**
     * Only an unsplit two-card 21 counts, so a 21 reached by hitting or after a split does not.
     */
    public boolean hasBlackJack() {
        return hands().size() == 1 && hands().get(0).cards.length == 2 && new Score(hands().get(0).hand()).value() == 21;
    }

    public boolean hasBonus() {
        return playerMetrics().bonusChips() > 0;
    }

    public boolean hasCollectableDiamonds() {
        return collectedDiamonds != null && maxCollectableDiamonds != null;
    }

    public boolean hasHands() {
        return hands != null && hands.size() > 0;
    }

    /**
     * A non-negative inactivity count or a set lost-by-inactivity flag counts as info.
     */
    public boolean hasInactivityInfo(){
        return ((inactivityRounds != null && inactivityRounds >= 0) || (lostInactivity != null && lostInactivity));
    }

    public boolean hasInitialHands() {
        return hands().size() == 1 && hands().get(0).cards.length == 2;
    }

    /**
     * Reads the flag in the metrics, not this class's own levelUp field, and gives true only when
     * metrics are present.
     */
    public boolean hasLevelUp() {
        return playerMetrics != null && playerMetrics.levelUp;
    }

    /**
     * Needs roundResult to be non-null; an empty array gives true.
     */
    public boolean hasOnlyLooses() {
        boolean itHas = true;
        for (int i = 0; i < roundResult.length; i++) {
            itHas = itHas && roundResult[i] <= 0;
        }
        return itHas;
    }

    /**
     * Guards the data that the result and earnings methods read.
     */
    public boolean hasResultInfo() {
        return handDelta != null && roundResult != null;
    }

    public boolean inactivityLosted() {
        return lostInactivity != null && lostInactivity;
    }

    public boolean insurancePaid() {
        return insurancePaid != null && insurancePaid;
    }

    /**
     * Gives half of the pre-double stake, so a first-hand bet of 200 that was doubled gives 50;
     * gives 0 when no insurance was paid.
     */
    public long insurancePaidAmount() {
        return insurancePaid() ? hands().get(0).originalBet() / 2 : 0;
    }

    public boolean isCurrentPlayer(long playerId) {
        return playerId == playerId();
    }

    /**
     * Throws if playerId is null, because equals is called on it.
     */
    public boolean isGhost(){
        return playerId.equals(new EmptyPlayerState().id());
    }

    public boolean isMe() {
        return playerId() == me.id();
    }


    public boolean isRoundActive() {
        if (playerId == null) throw new NullPointerException("Player is Null");
        return canHit() || canBet()  || hasHands();
    }

    public PlayerLevel level() {
        return level != null ? new PlayerLevel(level) : new PlayerLevel();
    }

    public String name() {
        return name == null ? "" : name;
    }

    public long playerId() {
        return playerId;
    }

    public float progress() {
        return progress != null ? progress : 0;
    }

    /**
     * Only the local player's bonus is subtracted, so stakes of 1000 with 150 bonus chips give
     * 850.
     */
    public long stakesWithoutBonus() {
        return concernsMyself() ? stakes - playerMetrics().bonusChips() : stakes;
    }

    /**
     * Needs roundResult to be non-null. It sums the bet of each hand whose byte is 1, so results
     * {1, 2} with bets {100, 200} give 100.
     */
    public long totalEarningsFromPushes() {
        long result = 0;
        for (int i = 0; i < roundResult.length; i++) {
            if (roundResult[i] == 1) {
                result += bets()[i];
            }
        }
        return result;
    }

    /**
     * Adds the bet plus that hand's delta for each byte equal to 2; bets() and handsDelta() are
     * rebuilt on every matching pass.
     */
    public long totalEarningsFromWins() {
        long result = 0;

        for (int i = 0; i < roundResult.length; i++) {
            if (roundResult[i] == 2) {
                result += bets()[i] + handsDelta().forIndex(i);
            }
        }
        return result;
    }

    /**
     * An inner class with a private constructor, so only PlayerState code creates it; its id of -1
     * is the empty-seat marker.
     */
    public class EmptyPlayerState {
        private EmptyPlayerState(){}

        public long id(){return -1;}
    }
}
