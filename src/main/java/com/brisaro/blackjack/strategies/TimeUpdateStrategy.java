/*
 * Produces per-seat countdown events from server info messages. For every seat it emits a
 * TimeUpdatedEvent carrying either a running GameTime or an empty one, plus whether the seat is
 * the local player's. Which seats are timed depends on the state: betting seats that can bet, the
 * current player's seat while playing, or seats still able to choose insurance. seatPlayerIds
 * lives across messages and is cleared on each round change. It records who has already been
 * current during insurance selection, so that seat then drops out of the timed set.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.protocol.TimeUpdatedEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.ClientTimestamp;
import com.brisaro.blackjack.models.GameRound;
import com.brisaro.blackjack.models.GameTime;
import com.brisaro.blackjack.models.ServerTimestamp;
import com.brisaro.common.CommonApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeUpdateStrategy extends GameEventStrategy
{
    public final Table table;
    /**
     * Per seat, the id of the player who was current during SELECT_INSURANCE in this round; 0
     * means none.
     */
    public long[] seatPlayerIds;
    public GameRound currentRound;

    public TimeUpdateStrategy(Table table)
    {
        this.table = table;
        seatPlayerIds = new long[table.seats()];
        currentRound = new GameRound();
    }

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;
        List<GameEvent> list = new ArrayList<GameEvent>();
        // Only info actions are handled; any other action gives an empty, immutable list and
        // changes no state.
        if (!currentServerMessage.action.isInfoAction())
            return Collections.emptyList();

        // A new round clears seatPlayerIds before this message records anything, so ids from the
        // previous round never block insurance timing.
        if (currentRound.roundChanged(new GameRound(currentServerMessage.roundSerial)))
        {
            seatPlayerIds = new long[table.seats()];
            currentRound = new GameRound(currentServerMessage.roundSerial);
        }
        // Stores the current player's id at their seat; seatCanSelectInsurance then excludes that
        // seat for the rest of the round.
        if (currentServerMessage.state() == State.SELECT_INSURANCE && currentServerMessage.currentPlayerId() > 0)
            seatPlayerIds[currentServerMessage.seatOfPlayer(currentServerMessage.currentPlayerId()).seat.intValue()] = currentServerMessage.currentPlayerId();

        // Without a duration no countdown can be computed, so the list returned here is empty.
        if (!currentServerMessage.hasDuration())
            return list;

        // Seat indexes are matched as Integer values through contains, so the list must hold
        // Integer elements.
        List timedSeatIndexes = timedSeats();
        for (int i = 0; i < table.seats(); i++)
            list.add(new TimeUpdatedEvent(timedSeatIndexes.contains(Integer.valueOf(i))
                    ?
                    new GameTime(currentServerMessage.duration.intValue(), new ServerTimestamp(currentServerMessage.timestamp).getMillis() + currentServerMessage.duration.intValue() - new ClientTimestamp(CommonApplication.getNetworkTime()).getMillis())
                    :
                    new GameTime(), i, myPlayerState().seat.intValue() == i));

        return list;
    }

    /**
     * States other than BETTING, PLAYING and SELECT_INSURANCE give an empty list.
     */
    public final List timedSeats()
    {
        List list = new ArrayList();

        if (currentServerMessage.state() == State.BETTING)
        {
            for (int i = 0; i < table.seats(); i++)
                if (seatCanBet(i))
                    list.add(i);
        }
        else if (currentServerMessage.state() == State.PLAYING)
            return currentPlayerSeat();
        else if (currentServerMessage.state() == State.SELECT_INSURANCE)
        {
            for (int i = 0; i < table.seats(); i++)
                if (seatCanSelectInsurance(i))
                    list.add(i);
        }
        return list;
    }

    public final boolean seatCanBet(int seatIndex)
    {
        for (PlayerState playerState : currentServerMessage.players())
            if (playerState.seat.intValue() == seatIndex && playerState.canBet())
                return true;

        return false;
    }

    /**
     * A seat qualifies when its player has hands, has not paid insurance, is not the id recorded
     * for that seat, and has stakes of at least half the first hand's bet. Example: a bet of 100
     * needs stakes of 50 or more.
     */
    public final boolean seatCanSelectInsurance(int seatIndex)
    {
        for (PlayerState playerState : currentServerMessage.players())
            if (playerState.seat.intValue() == seatIndex)
                if (playerState.hasHands() && !playerState.insurancePaid() && seatPlayerIds[seatIndex] != playerState.playerId() && (playerState.hands.get(0).bet.longValue() / 2f) <= playerState.stakes.longValue())
                    return true;

        return false;
    }

    /**
     * Returns a one-element list with the current player's seat, or an empty list when there is no
     * duration or no player matches currentPlayerId.
     */
    public final List currentPlayerSeat()
    {
        if (!currentServerMessage.hasDuration())
            return Collections.emptyList();

        for (PlayerState playerState : currentServerMessage.players())
            if (playerState.playerId() == currentServerMessage.currentPlayerId())
                return new ArrayList<Integer>(Collections.singletonList(playerState.seat));

        return Collections.emptyList();
    }
}
