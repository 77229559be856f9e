/*
 * Serves as the base of every strategy and as the coordinator that runs them. The table
 * constructor resets the shared seat array and builds the ordered strategy list. Execute stores
 * the current message and returns early on errors or round changes. Otherwise it concatenates each
 * strategy's events in list order and ends with an animation trigger. The player and hand helpers
 * read currentServerMessage, so each subclass sets it before calling them.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ChatMessageStrategy;
import com.brisaro.blackjack.events.ingame.ShootAnimationSceneEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.Me;
import com.brisaro.blackjack.models.SeatState;
import com.brisaro.common.CommonApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameEventStrategy implements EventGenerationStrategy {

    protected ServerMessage currentServerMessage;
    /**
     * Raw list typed by its initializer; execute casts it to GameEventStrategy, so every entry
     * must extend that class.
     */
    public final List strategies = new ArrayList<EventGenerationStrategy>();
    /**
     * Reused across calls: execute returns this same list and clears it at the start of the next
     * call.
     */
    public final ArrayList<GameEvent> events = new ArrayList<GameEvent>();
    /**
     * This field initializer runs for every instance, so each strategy reads the user id from the
     * application singleton when it is created.
     */
    protected Me me = new Me(CommonApplication.getInstance().getMainResponse().general_uid);
    public StaticRoundChangedStrategy roundChangedStrategy;
    protected Table table;
    protected SeatState[] seatsState;

    public GameEventStrategy(Table table, SeatState[] seatsState) {
        this.table = table;
        this.seatsState = seatsState;
        // Replaces every element of the caller's array. The seat, gift and chat strategies receive
        // the same array, so all of them share these SeatState objects.
        for (int i = 0; i < seatsState.length; i++) {
            this.seatsState[i] = new SeatState();
        }
        initStrategies();
    }

    public GameEventStrategy() {}

    public int getCurrentPlayerHandIndex() {
        for (PlayerState playerState : currentServerMessage.players()) {
            if (playerState.playerId() == currentServerMessage.currentPlayerId()) {
                return handIndexOf(playerState);
            }
        }
        // Integer.MAX_VALUE signals that no current hand was found.
        return Integer.MAX_VALUE;
    }

    public int handIndexOf(PlayerState playerState) {
        // A current player id of 0 gets the same no-hand result as a non-matching player.
        if (currentServerMessage.currentPlayerId() == 0) {
            return Integer.MAX_VALUE;
        }
        if (currentServerMessage.currentPlayerId() == playerState.playerId()) {
            // A null handIndex counts as hand 0.
            return playerState.handIndex == null ? 0 : playerState.handIndex;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The order of this list is the order in which the strategies run, and so the order of their
     * events in execute's output.
     */
    public final void initStrategies() {
        roundChangedStrategy = new StaticRoundChangedStrategy();
        strategies.add(new StateUpdateStrategy(table.seats()));
        strategies.add(new UpdateSeatsStrategy(seatsState));
        strategies.add(new TournamentMatchStrategy());
        strategies.add(new TournamentResultsStrategy(table));
        strategies.add(new TournamentRoundsStrategy(table));
        strategies.add(new TournamentLevelStrategy(table));
        strategies.add(new AnimatedTextStrategy(table));
        strategies.add(new BalanceUpdateStrategy(table));
        strategies.add(new LevelUpdateStrategy());
        strategies.add(new DiamondsCollectibleStrategy());
        strategies.add(new ShufflingStrategy());
        strategies.add(new HandsGenerationStrategy(table));
        strategies.add(new InsuranceStrategy());
        strategies.add(new SidebetStrategy());
        strategies.add(new PlayActionsPermittedStrategy(table));
        strategies.add(new TimeUpdateStrategy(table));
        strategies.add(new TutorialStrategy(table));
        strategies.add(new PlayerActionStrategy());
        strategies.add(new BetsStrategy(table));
        strategies.add(new ResultsStrategy(table));
        strategies.add(new AchievementStrategy());
        strategies.add(new VirtualGiftsStrategy(seatsState));
        strategies.add(new ChatMessageStrategy(seatsState));
        strategies.add(new InactivityStrategy());
        strategies.add(new NotificationsStrategy(table, CommonApplication.getInstance()));
        strategies.add(new TournamentsTutorialStrategy());
        strategies.add(new LeaguesStrategy());
    }

    public boolean isOtherPlayerTurn() {
        return this.currentServerMessage.state() == State.PLAYING && myPlayerState().canPlay() && !myPlayerState().isCurrentPlayer(currentServerMessage.currentPlayerId());
    }

    public boolean isMyTurn() {
        return this.currentServerMessage.state() == State.PLAYING && myPlayerState().canPlay() && myPlayerState().isCurrentPlayer(currentServerMessage.currentPlayerId());
    }

    @Override
    public List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage) {
        this.currentServerMessage = currentServerMessage;
        events.clear();
        // A fresh ErrorStrategy runs on every call, and any error event returns at once with only
        // the error events.
        events.addAll(new ErrorStrategy().execute(latestServerMessage, this.currentServerMessage));

        if (events.size() > 0) {
            return events;
        }

        events.addAll(roundChangedStrategy.execute(latestServerMessage, this.currentServerMessage));

        // When the round-change strategy produces events, an empty list is returned and no other
        // strategy runs; those events remain in the field until the next call clears it.
        if (events.size() > 0) {
            return Collections.emptyList();
        }

        for (GameEventStrategy strategy : (List<GameEventStrategy>) strategies) {
            final List<GameEvent> strategyEvents = strategy.execute(latestServerMessage, this.currentServerMessage);
            events.addAll(strategyEvents);
        }

        // The animation trigger is appended last for every state except INVALID, even when no
        // strategy produced events.
        if (this.currentServerMessage.state() != State.INVALID) {
            events.add(new ShootAnimationSceneEvent());
        }

        return events;
    }

    public PlayerState playerStateInSeat(int seat) {
        for (PlayerState playerState : currentServerMessage.players()) {
            if (playerState.seat.intValue() == seat) {
                return playerState;
            }
        }
        // A blank PlayerState is returned when no player sits there, so callers receive an object
        // rather than null.
        return new PlayerState();
    }


    public PlayerState myPlayerState() {
        for (PlayerState playerState : currentServerMessage.players()) {
            if (playerState.concernsMyself()) {
                return playerState;
            }
        }
        return new PlayerState();
    }

    /**
     * Returns the first player not flagged as me, in the order of players(); with no such player a
     * blank PlayerState is returned.
     */
    public PlayerState opponentState() {
        for (PlayerState playerState : currentServerMessage.players()) {
            if (!playerState.concernsMyself()) {
                return playerState;
            }
        }
        return new PlayerState();
    }
}
