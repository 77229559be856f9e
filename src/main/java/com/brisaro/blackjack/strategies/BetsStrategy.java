package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BetResponseEvent;
import com.brisaro.blackjack.events.ingame.HideBetHighLightEvent;
import com.brisaro.blackjack.events.ingame.HidePlayerReadyEvent;
import com.brisaro.blackjack.events.ingame.ReadyPlayerEvent;
import com.brisaro.blackjack.events.ingame.RoundBetEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.List;

public class BetsStrategy extends RoundResultsStrategy {


    public BetsStrategy(Table table) {
        super(table);
    }

    @Override
    public List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage) {
        this.currentServerMessage = currentServerMessage;
        // The superclass's returned list is discarded; only this method's events are returned.
        super.execute(latestServerMessage, currentServerMessage);
        List<GameEvent> events = new ArrayList<>();
        if (!currentServerMessage.action.isInfoAction()) {
            return events;
        }
        for (int i = 0; i < table.seats(); i++) {
            if (playerStateInSeat(i).isMe() && this.currentServerMessage.state() == State.BETTING && playerStateInSeat(i).canBet()) {
                events.add(new HidePlayerReadyEvent(i));
            } else {
                // My own seat with hands also reports my round bet and side bet and removes the
                // bet highlight.
                if (playerStateInSeat(i).isMe() && playerStateInSeat(i).hasHands()) {
                    events.add(new RoundBetEvent(playerStateInSeat(i).getRoundBet(), playerStateInSeat(i).getRoundSidebet()));
                    events.add(new HideBetHighLightEvent(i));
                }
                // Results are read for the player's id before updateResultsForPlayer records this
                // message's result, so the event sees what was stored by earlier messages.
                events.add(new BetResponseEvent(i, new int[]{0, 1, 2}, playerStateInSeat(i).bets(), playerStateInSeat(i).sidebetAmount, playerStateInSeat(i).handsDoublePaid(), playerStateInSeat(i).getRoundResults(results.getPlayerCurrentRoundResults(playerStateInSeat(i).playerId.longValue())), playerStateInSeat(i).isMe(), currentServerMessage.state()));
                results.updateResultsForPlayer(playerStateInSeat(i).playerId, playerStateInSeat(i).roundResult);
                if (this.currentServerMessage.state() == State.BETTING && playerStateInSeat(i).hasBet()) {
                    events.add(new ReadyPlayerEvent(i, playerStateInSeat(i).playerId() == me.id()));
                }
                if (this.currentServerMessage.state() != State.BETTING) {
                    events.add(new HidePlayerReadyEvent(i));
                }
            }
        }
        return events;
    }
}
