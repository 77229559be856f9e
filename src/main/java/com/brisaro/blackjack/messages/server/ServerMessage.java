/*
 * Holds one message received from the game server as a set of public, mostly nullable fields, and
 * wraps them in accessors that turn missing values into defaults: INVALID enum constants, 0 or -1
 * numbers, empty strings, empty lists or blank PlayerState objects. Player lookups all go through
 * players(), so callers never see a null list, and seat or id lookups fall back to a new
 * PlayerState rather than null. currentPlayerId() and hasActivePlayer() share the -2 sentinel from
 * EmptyPlayerId to mark that no player is acting.
 */
package com.brisaro.blackjack.messages.server;

import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.models.Me;
import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.blackjack.responses.Sidebet;

import java.util.Collections;
import java.util.List;

public class ServerMessage extends BaseServerMessage {

    /**
     * Only supplies the -2 sentinel used by currentPlayerId() and hasActivePlayer(); as an inner
     * class, each instance is bound to a message.
     */
    public class EmptyPlayerId {
        private EmptyPlayerId() {}

        public long id() {return -2;}
    }

    public ServerAction action;

    public String body;

    public ClientAction playerAction;

    public List<PlayerState> players;

    public Integer amount;

    public Sidebet sbType;

    public Boolean deckShuffled;

    public String description;

    public int tableId;

    public Integer seat;

    public State state;

    public ServerActionType actionType = null;

    public LadderUserState ladder;

    public LadderUserState ladderUpdate;

    public long loserPlayerId;

    public String playerName;

    public String opponentName;

    public long roundSerial;

    public Integer roundsToNextShuffle;

    public long sbMaxBetAmount;

    public Long currentPlayerId;

    public Integer duration;

    public PlayerState dealer;

    public Long winnerPlayerId;

    public Integer tournamentMatchId;

    public Integer tournamentType;

    public Long winnerPrize;

    public Long loserPrize;

    public long[] toPlayerIds;

    public Long playerId;

    public Long collectedDiamonds;

    public Long maxCollectableDiamonds;

    public Integer round;

    public Integer tournamentLevel;

    public boolean xmasSidebetMode;

    public Integer virtualGiftId;

    /**
     * A missing state maps to INVALID, so comparisons and switches never meet null.
     */
    public State state() {
        return state == null ? State.INVALID : state;
    }

    public ServerAction action() {
        return action == null ? ServerAction.INVALID : action;
    }

    /**
     * A null flag reads as false.
     */
    public boolean deckShuffled() {
        return deckShuffled != null && deckShuffled;
    }

    /**
     * Null, zero and negative prizes all read as 0; for example -50 gives 0.
     */
    public long winnerPrize() {
        return winnerPrize != null && winnerPrize > 0 ? winnerPrize : 0;
    }

    public long loserPrize() {
        return loserPrize != null && loserPrize > 0 ? loserPrize : 0;
    }

    /**
     * playerId is unboxed only after the null check; a message without playerId never concerns me.
     */
    public boolean concernsMyself(Me me) {
        return this.playerId != null && me.id() == this.playerId;
    }

    /**
     * True only when both values are present; their amounts are not checked.
     */
    public boolean hasCollectibleDiamonds() {
        return collectedDiamonds != null && maxCollectableDiamonds != null;
    }

    public List<PlayerState> players() {
        if(!hasPlayers()) {
            return Collections.emptyList();
        } else {
            return players;
        }
    }

    /**
     * Returns the first entry with a matching seat; with no match it returns a freshly built
     * PlayerState instead of null, so a result does not prove the seat is taken.
     */
    public PlayerState playerStateInSeat(int seat) {
        for(PlayerState ps : players()) {
            if(ps.seat == seat) {return ps;}
        }
        return new PlayerState();
    }

    public PlayerState playerWithId(long id) {
        for(PlayerState ps : players()) {
            if(ps.playerId() == id) {return ps;}
        }
        return new PlayerState();
    }

    public ClientAction playerAction() {
        return playerAction != null ? playerAction : ClientAction.INVALID;
    }

    /**
     * Returns the seat (0 or 1) whose player has more stakes,
     * or -1 if either seat is a ghost or both stakes are equal.
     */
    public int aheadSeat() {
        // Checked first, so a ghost in either seat gives -1 before stakes are compared; each
        // playerStateInSeat call rescans the list.
        if(playerStateInSeat(0).isGhost() || playerStateInSeat(1).isGhost()) return -1;

        if(playerStateInSeat(0).stakes > playerStateInSeat(1).stakes) {
            return 0;
        } else if (playerStateInSeat(1).stakes > playerStateInSeat(0).stakes) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Same lookup as playerWithId: returns the whole PlayerState, not a seat number, and a blank
     * PlayerState when the id is absent.
     */
    public PlayerState seatOfPlayer(long playerId) {
        for(PlayerState ps : players()) {
            if(ps.playerId() == playerId) {return ps;}
        }
        return new PlayerState();
    }

    /**
     * Null, 0 and negatives give -1, while hasTournamentRound() accepts 0, so round 0 counts as
     * present there but reads as -1 here.
     */
    public int round() {
        return round != null && round > 0 ? round : -1;
    }

    /**
     * Null and 0 both give 0; other values pass through unchanged.
     */
    public int tournamentMatchId() {
        return tournamentMatchId == null || tournamentMatchId == 0 ? 0 : tournamentMatchId;
    }

    /**
     * -1 when the field is absent.
     */
    public int roundsToNextShuffle() {
        return roundsToNextShuffle != null ? roundsToNextShuffle : -1;
    }

    public String opponentName() {
        return opponentName == null ? "" : opponentName;
    }

    /**
     * Relies on each PlayerState's own isMe(); a missing or empty player list gives false.
     */
    public boolean containsMe() {
        for(PlayerState ps : players()) {
            if(ps.isMe()) return true;
        }
        return false;
    }

    /**
     * Null maps to the -2 sentinel; hasCurrentPlayer() tests the raw field instead, so a
     * server-sent -2 counts as current there but not as active in hasActivePlayer().
     */
    public long currentPlayerId() {
        if(currentPlayerId == null) return new EmptyPlayerId().id();
        return currentPlayerId;
    }

    public boolean hasActivePlayer() {
        return currentPlayerId() != new EmptyPlayerId().id();
    }

    /**
     * Both null and an empty list count as no players; players() uses this to return an empty
     * list.
     */
    public boolean hasPlayers() {
        return players != null && players.size() > 0;
    }

    public boolean hasCurrentPlayer() {
        return currentPlayerId != null;
    }

    public boolean hasOnePlayer() {
        return players().size() == 1;
    }

    public boolean hasTwoPlayers() {
        return players().size() == 2;
    }

    public boolean hasTournamentLevel() {
        return tournamentLevel != null && tournamentLevel > 0;
    }

    public boolean hasTournamentRound() {
        return round != null && round >= 0;
    }

    public boolean hasDealer() {
        return dealer != null;
    }

    public boolean hasDuration() {
        return duration != null && duration > 0;
    }

    /**
     * All three must hold: an acting player, the PLAYING state and a positive duration.
     */
    public boolean currentPlayerCanPlay() {
        return hasActivePlayer() && state() == State.PLAYING && hasDuration();
    }

    /**
     * Returns the timestamp field inherited from BaseServerMessage.
     */
    public long getSentTime() {
        return this.timestamp;
    }

    /**
     * True when the table reports roundIndex as its final round or when any listed player has zero
     * stakes.
     */
    public boolean isFinalShowDown(Table table, int roundIndex) {
        return table.isFinalRound(roundIndex) || playerLostAll();
    }

    /**
     * Stops at the first player whose stakes are exactly 0; an empty player list gives false.
     */
    private boolean playerLostAll() {
        for(PlayerState state : players()) {
            if(state.stakes == 0) return true;
        }

        return false;
    }
}
