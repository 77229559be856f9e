/*
 * Turns each informational server message into hand display events: one dealer hand event, then
 * for each seat either an empty hand event or a hand event with up to three hands and round
 * results. A split event comes first when that seat's player has just split. The base class's
 * execute runs first, and each player's round result is recorded after its event is built.
 * activeHandIndex carries the current player's active hand from one message to the next, so a
 * split event describes the hand that was active before the split.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.DealerHandEvent;
import com.brisaro.blackjack.events.ingame.PlayerHandsEvent;
import com.brisaro.blackjack.events.ingame.SplitHandsEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.blackjack.messages.server.HandState;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.models.Hand;
import com.brisaro.blackjack.models.Score;
import com.brisaro.blackjack.sounds.SoundScore;

import java.util.ArrayList;
import java.util.List;

public class HandsGenerationStrategy extends RoundResultsStrategy {
    /**
     * Active hand index of the current player as of the previous informational message, or
     * Integer.MAX_VALUE when that player could not play then; it is rewritten at the end of each
     * informational execute.
     */
    public int activeHandIndex = Integer.MAX_VALUE;

    public HandsGenerationStrategy(Table table) {
        super(table);
    }

    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;
        super.execute(messageOld, messageNew);
        List<GameEvent> events = new ArrayList<>();
        // Non-informational actions return no events, though the base class has already processed
        // the message.
        if (!messageNew.action.isInfoAction()) return events;

        //dealer hands
        if (this.currentServerMessage.hasDealer() && this.currentServerMessage.dealer.hasHands()) {
            // Only the dealer's first hand is shown. With no dealer or no dealer hands an empty
            // dealer event is added instead, so each informational message yields exactly one
            // dealer event.
            events.add(new DealerHandEvent(messageNew.dealer.hands.get(0).hand()));
        } else events.add(new DealerHandEvent());

        //player hands
        for (int i = 0; i < table.seats(); i++) {
            PlayerState player = playerStateInSeat(i);

            if (!player.hasHands()) {
                // A seat without hands gets a seat-only event and skips the split check and result
                // recording.
                events.add(new PlayerHandsEvent(i));
                continue;
            }

            if (isPlayerSplitting(player.playerId())) {
                // While the previous active index is still the MAX_VALUE sentinel, no split event
                // is emitted.
                if (activeHandIndex != Integer.MAX_VALUE) {
                    // The split goes from the previously active hand to the next index; for
                    // example, activeHandIndex 0 with three hands gives 0, 1 and count 3. The
                    // sound score is hard when that hand asks for a hard score, or when it holds
                    // two aces that may not be split again.
                    SplitHandsEvent splitHandsEvent = new SplitHandsEvent(
                            player.seat,
                            player.concernsMyself(),
                            this.activeHandIndex,
                            this.activeHandIndex + 1,
                            player.hands().size(),
                            new SoundScore(new Score(player.hands.get(this.activeHandIndex).hand()), player.hands.get(this.activeHandIndex).hand().isForHardScore()
                                    || (player.hands.get(this.activeHandIndex).hand().hasTwoAces() && !player.canSplit())));
                    events.add(splitHandsEvent);
                }
            }

            PlayerHandsEvent playerHandsEvent = new PlayerHandsEvent(
                    buildHands(player.hands),
                    player.getRoundResults(results.getPlayerCurrentRoundResults(player.playerId.longValue())),
                    currentServerMessage.currentPlayerCanPlay() ? handIndexOf(player) : Integer.MAX_VALUE,
                    player.seat,
                    player.concernsMyself(),
                    player.concernsMyself() && currentServerMessage.currentPlayerId() == me.id() &&
                        !(
                            currentServerMessage.playerAction() == ClientAction.DOUBLE_HIT &&
                                currentServerMessage.action() == ServerAction.PLAYER_ACTION &&
                                new Score(myPlayerState().hands().get(findDoubledHandIndex()).hand()).value() <= 21
                        )
            );
            events.add(playerHandsEvent);
            // Recording comes after the event is built, so getRoundResults above used the stored
            // results from before this message.
            results.updateResultsForPlayer(player.playerId, player.roundResult);
        }

        // Saved for the next call, where it becomes the origin of a split event.
        activeHandIndex = currentServerMessage.currentPlayerCanPlay() ? getCurrentPlayerHandIndex() : Integer.MAX_VALUE;

        return events;
    }

    public final int findDoubledHandIndex() {
        // Scans from the last hand down, so the highest-index doubled hand wins; with hands 0 and
        // 2 doubled it returns 2.
        for (int i = myPlayerState().hands().size() - 1; i >= 0; i--) {
            if (myPlayerState().hands().get(i).doublePaid())
                return i;
        }
        throw new IllegalStateException("No double for action");
    }

    public final Hand[] buildHands(List<HandState> handStates) {
        // Always three slots: with two hand states, slots 0 and 1 hold them and slot 2 gets an
        // empty Hand, and states beyond the third are ignored. The flag is true for every built
        // hand when there is more than one hand and the first hand starts with an ace.
        Hand[] hands = new Hand[3];
        for (int i = 0; i < 3; i++) {
            if (handStates.size() > i) {
                hands[i] = new Hand(handStates.get(i).hand(), handStates.size() > 1 && handStates.get(0).hand().cardAtIndex(0).isAce());
            } else {
                hands[i] = new Hand();
            }
        }

        return hands;
    }

    public final boolean isPlayerSplitting(Long splittingPlayerId) {
        // True only for the current player, with client action SPLIT and server action
        // PLAYER_ACTION; splittingPlayerId must not be null because equals is called on it.
        return splittingPlayerId.equals(currentServerMessage.currentPlayerId)
            && currentServerMessage.playerAction == ClientAction.SPLIT
            && currentServerMessage.action == ServerAction.PLAYER_ACTION;
    }
}
