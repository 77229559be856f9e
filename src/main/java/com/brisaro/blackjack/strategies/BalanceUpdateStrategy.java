/*
 * Turns each message's player list into balance-update events, one per player. For my player with
 * a bonus, it adds an update with the full stakes and a bonus-claim event. At showdown the
 * balances come from getShowdownStakes, so a win that follows pushes can be shown in two steps. In
 * showdowns after a tournament round has been seen, with one or two players and me active, it also
 * emits a stakes-ranking event and remembers the leading seat in lastAheadSeat.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BalanceUpdateEvent;
import com.brisaro.blackjack.events.ingame.BonusChipsClaimEvent;
import com.brisaro.blackjack.events.ingame.StakesRankingEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BalanceUpdateStrategy extends GameEventStrategy {
    /**
     * Leading seat recorded with the previous ranking event, or -1 before any.
     */
    public int lastAheadSeat = -1;
    public final Table table;
    /**
     * Latest tournament round number seen. It stays -1 until a message carries one, which keeps
     * ranking events off until then.
     */
    public int round = -1;

    public BalanceUpdateStrategy(Table table) {
        this.table = table;
    }

    @Override
    public List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage) {
        this.currentServerMessage = currentServerMessage;
        List<GameEvent> events = new ArrayList<>();

        if (!this.currentServerMessage.hasPlayers()) {
            return Collections.emptyList();
        }

        if (this.currentServerMessage.hasTournamentRound()) {
            round = this.currentServerMessage.round();
        }

        for (PlayerState player : this.currentServerMessage.players()) {
            BalanceUpdateEvent balanceUpdateEvent;
            // The two BalanceUpdateEvent constructors take the seat and the concernsMyself flag in
            // opposite order.
            if (this.currentServerMessage.state() != State.SHOWDOWN) {
                balanceUpdateEvent = new BalanceUpdateEvent(player.stakesWithoutBonus(), player.concernsMyself(), player.seat);
            } else {
                long[] balanceUpdates = getShowdownStakes(player);
                balanceUpdateEvent = new BalanceUpdateEvent(balanceUpdates, player.seat, player.concernsMyself());
            }
            events.add(balanceUpdateEvent);
            // Uses the full stakes field rather than stakesWithoutBonus, then claims the bonus
            // chips for the same seat.
            if (player.concernsMyself() && player.hasBonus()) {
                events.add(new BalanceUpdateEvent(player.stakes, player.seat, true));
                events.add(new BonusChipsClaimEvent(player.bonusChips(), player.seat));
            }
        }
        if (this.currentServerMessage.hasTwoPlayers() && round >= 0 && myPlayerState().isRoundActive() && this.currentServerMessage.state() == State.SHOWDOWN) {
            int aheadSeat = -1;
            // Examples: my 800 against 600 gives my seat, 600 against 600 gives -1, and 500
            // against 600 gives the opponent's seat.
            if (myPlayerState().stakes > opponentState().stakes) {
                aheadSeat = myPlayerState().seat;
            } else {
                aheadSeat = myPlayerState().stakes >= opponentState().stakes ? -1 : opponentState().seat;
            }
            // Stakes are always ordered seat 0 then seat 1, whichever seat is mine.
            long stakes[] = {this.currentServerMessage.playerStateInSeat(0).stakes, this.currentServerMessage.playerStateInSeat(1).stakes};
            boolean isAhead = myPlayerState().stakes > opponentState().stakes;
            boolean isHighlightEnabled = !this.currentServerMessage.isFinalShowDown(table, round);
            // This compares against the aheadSeat reported by the message, not the local aheadSeat
            // computed above.
            boolean isSeatChanged = lastAheadSeat != this.currentServerMessage.aheadSeat();
            events.add(new StakesRankingEvent(aheadSeat, stakes, isAhead, isHighlightEnabled, isSeatChanged));
            lastAheadSeat = currentServerMessage.aheadSeat();
        } else if (this.currentServerMessage.hasOnePlayer() && round >= 0 && myPlayerState().isRoundActive() && this.currentServerMessage.state() == State.SHOWDOWN) {
            int aheadSeat = myPlayerState().seat;
            long stakes[] = {this.currentServerMessage.playerStateInSeat(0).stakes, this.currentServerMessage.playerStateInSeat(1).stakes};
            boolean isAhead = true;
            boolean isHighlightEnabled = false;
            boolean isSeatChanged = lastAheadSeat != myPlayerState().seat;
            events.add(new StakesRankingEvent(aheadSeat, stakes, isAhead, isHighlightEnabled, isSeatChanged));
            lastAheadSeat = myPlayerState().seat;
        }
        return events;
    }

    /**
     * Get player stakes after showdown.
     * Only the final stakes, unless the player earned from both pushes and wins;
     * then the stakes before the wins and the final stakes.
     */
    public final long[] getShowdownStakes(PlayerState currentPlayerState) {
        long stakes[];
        // Only the final stakes are returned without result info, with only losses, or unless both
        // push and win earnings are positive. Example: stakesWithoutBonus 500, wins 100 and pushes
        // 50 give {400, 500}; with pushes 0 the result is {500}.
        if (!currentPlayerState.hasResultInfo() || currentPlayerState.hasOnlyLooses()) {
            stakes = new long[]{currentPlayerState.stakesWithoutBonus()};
        } else if (currentPlayerState.totalEarningsFromPushes() <= 0 || currentPlayerState.totalEarningsFromWins() <= 0) {
            stakes = new long[]{currentPlayerState.stakesWithoutBonus()};
        } else {
            stakes = new long[]{(currentPlayerState.stakesWithoutBonus() - currentPlayerState.totalEarningsFromWins()), (currentPlayerState.stakesWithoutBonus())};
        }
        return stakes;
    }

    @Override
    public PlayerState opponentState() {
        // Overrides the base version by comparing ids with my entry instead of using the
        // concernsMyself flag. A blank PlayerState is returned when no other player is listed.
        for (PlayerState player : currentServerMessage.players()) {
            if (player.playerId() != myPlayerState().playerId()) {
                return player;
            }
        }
        return new PlayerState();
    }
}
