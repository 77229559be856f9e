/*
 * For table-state, player-action and state-changed messages, emits what my seat may do. This can
 * be a sidebet setup, then exactly one of my-turn, other-player's-turn or no-actions, then the
 * allowed hit, double, split, stand and surrender options, and finally whether betting is open.
 * Every other action yields an empty list. The table supplies the minimum bet for the sidebet
 * event.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BettingPermittedEvent;
import com.brisaro.blackjack.events.ingame.MeFuturePlayingEvent;
import com.brisaro.blackjack.events.ingame.MePlayingEvent;
import com.brisaro.blackjack.events.ingame.NoPlayingActionsPermittedEvent;
import com.brisaro.blackjack.events.ingame.PlayingActionsPermittedEvent;
import com.brisaro.blackjack.events.ingame.SidebetConfigurationEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.SplitStatus;
import com.brisaro.blackjack.responses.Sidebet;

import java.util.ArrayList;
import java.util.List;

public class PlayActionsPermittedStrategy extends GameEventStrategy {
    public Table table;

    public PlayActionsPermittedStrategy(Table table) {
        this.table = table;
    }

    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;
        List<GameEvent> events = new ArrayList<>();

        // Captured once and used for the action flags; it shadows the inherited me field.
        PlayerState me = myPlayerState();

        switch (messageNew.action) {
            case TABLE_STATE:
            case PLAYER_ACTION:
            case STATE_CHANGED:
                Sidebet sbType = messageNew.sbType;
                // A sidebet is configured only with a type and a positive maximum; a zero maximum
                // sends nothing.
                if (sbType != null && messageNew.sbMaxBetAmount > 0L) {
                    events.add(new SidebetConfigurationEvent(
                        sbType,
                        table.minBet(),
                        messageNew.sbMaxBetAmount,
                        messageNew.xmasSidebetMode
                    ));
                }

                // Only one turn event is added per message, checked in this order.
                if (isMyTurn()) {
                    events.add(new MePlayingEvent(myPlayerState().seat));
                } else if (isOtherPlayerTurn()) {
                    events.add(new MeFuturePlayingEvent(myPlayerState().seat, myPlayerState().level().futureButtonsAvailable()));
                } else events.add(new NoPlayingActionsPermittedEvent());

                events.add(new PlayingActionsPermittedEvent(
                    me.canHit(),
                    me.canDouble(),

                    new SplitStatus(
                        me.canSplit(),
                        me.seat, me.isCurrentPlayer(messageNew.currentPlayerId()) ? me.activeHand() : Integer.MAX_VALUE
                    ),

                    me.canStand(),
                    me.canSurrender()
                ));

                // Betting is open only in BETTING and when my state allows it; it is sent as false
                // in every other case.
                events.add(new BettingPermittedEvent(
                    messageNew.state() == State.BETTING && myPlayerState().canBet(),
                    myPlayerState().seat
                ));
                break;
            default:
                break;
        }

        return events;
    }
}
