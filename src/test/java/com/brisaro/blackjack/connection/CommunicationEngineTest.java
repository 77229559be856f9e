/*
 * Tests CommunicationEngine over a real loopback socket to the game server: setUp stores an access
 * code for user ME, installs an accounts hook that accepts only that code and sums chip bookings,
 * starts the server on a free port, and attaches the engine to a plain activity. Tests push
 * protocol events through onChainEventOccurred, or raw messages through send, and read the events
 * the engine publishes. next and nextEvent share the seen cursor, so each wait looks only past
 * what earlier waits consumed, and a test must wait for events in the order they arrive.
 */
package com.brisaro.blackjack.connection;

import android.app.Activity;
import android.os.Looper;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ConnectedEvent;
import com.brisaro.blackjack.events.ingame.ConnectingEvent;
import com.brisaro.blackjack.events.ingame.DisconnectEvent;
import com.brisaro.blackjack.events.ingame.JoinTournamentTableEvent;
import com.brisaro.blackjack.events.ingame.ReconnectingEvent;
import com.brisaro.blackjack.events.ingame.ServerMessageEvent;
import com.brisaro.blackjack.events.ingame.SignalChangedEvent;
import com.brisaro.blackjack.events.protocol.HitEvent;
import com.brisaro.blackjack.events.protocol.JoinTableEvent;
import com.brisaro.blackjack.events.protocol.PayBetEvent;
import com.brisaro.blackjack.events.protocol.RequestSitInEvent;
import com.brisaro.blackjack.events.protocol.StandEvent;
import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerActionType;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.MainResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import host.Screens;
import standin.game.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The table connection (CommunicationEngine, NettyConnection and the protocol events) against the
 * stand-in game server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationEngineTest {

    /**
     * ME and CODE appear both in the main response and in the accounts hook; user returns null for
     * any other access code.
     */
    private static final long ME = 4242;
    private static final String CODE = "access-4242";

    /**
     * Appended by the engine's listener and read by index through seen.
     */
    private final List<GameEvent> events = new ArrayList<>();
    /**
     * Sums all chips booked per user across bookings, so the showdown test can check the total
     * booked.
     */
    private final Map<Long, Long> booked = new ConcurrentHashMap<>();
    private CommunicationEngine engine;
    private int port;
    /**
     * Index of the first event not yet consumed by next or nextEvent.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        MainResponse main = new MainResponse();
        main.access_code = CODE;
        main.general_uid = ME;
        CommonApplication.getInstance().setMainResponse(main);
        GameServer.pace = 0.05;
        GameServer.accounts = new GameServer.Accounts() {
            @Override
            public GameServer.User user(String accessCode) {
                return CODE.equals(accessCode) ? new GameServer.User(ME, "Tester", 1, 1000) : null;
            }

            @Override
            public void book(long userId, long chips, int level) {
                booked.merge(userId, chips, Long::sum);
            }
        };
        port = GameServer.start(0);
        // setup gives an activity that is created, started and resumed for the engine to be built
        // on.
        engine = new CommunicationEngine(Screens.build(Activity.class).setup().get());
        engine.register(events::add);
    }

    @After
    public void tearDown() {
        // The engine is disconnected before the server stops; the accounts hook and pace are then
        // reset so no server state carries into the next test.
        engine.disconnect();
        Screens.end();
        GameServer.stop();
        GameServer.accounts = null;
        GameServer.pace = 1;
    }

    @Test
    public void joinGetsTheTableState() {
        // Table 102 is a table whose state reports the perfectPairs side bet.
        engine.onChainEventOccurred(new JoinTableEvent(GameServer.host(), port, 102));

        // Connecting must come before Connected, since the cursor only moves forward.
        nextEvent(ConnectingEvent.class);
        nextEvent(ConnectedEvent.class);
        ServerMessage state = next(m -> m.action == ServerAction.TABLE_STATE);
        assertEquals(State.WAITING, state.state());
        assertEquals("perfectPairs", state.sbType.name());
        // A join alone does not seat the player.
        assertFalse(state.containsMe());
    }

    @Test
    public void betHitAndStandReachShowdownWithThePayout() {
        seatMe();
        // Player TH 6S, dealer 9C and 8D: a hit gives 4H, 20 against 17.
        engine.send(new ClientInTableMessage(ClientAction.SET_CARDS, "TH 9C 6S 8D 4H"));
        // A bet of 100 against the seat, then the player waits for their own turn in PLAYING.
        engine.onChainEventOccurred(new PayBetEvent(100, 0));
        next(m -> m.state() == State.PLAYING && m.currentPlayerId() == ME);
        engine.onChainEventOccurred(new HitEvent());
        // The server echoes the hit back as a PLAYER_ACTION message.
        ServerMessage hit = next(m -> m.action == ServerAction.PLAYER_ACTION);
        assertEquals(ClientAction.HIT, hit.playerAction);
        engine.onChainEventOccurred(new StandEvent());

        // 1000 seated plus the 100 won gives 1100 stakes and a hand delta of 100, and 100 chips
        // are booked for ME.
        PlayerState me = next(m -> m.state() == State.SHOWDOWN).playerWithId(ME);
        assertEquals(1100L, (long) me.stakes);
        assertEquals(2, me.roundResult[0]);
        assertEquals(100L, me.handDelta[0]);
        assertEquals(100L, (long) booked.get(ME));
    }

    @Test
    public void betAboveTheBalanceIsRefused() {
        seatMe();
        // 5000 is more than the 1000 taken to the seat, so the server answers with an ERROR of
        // type BET_FAILED.
        engine.onChainEventOccurred(new PayBetEvent(5000, 0));

        assertEquals(ServerActionType.BET_FAILED, next(m -> m.action == ServerAction.ERROR).actionType);
    }

    @Test
    public void reconnectSendsTheJoinAgainAndKeepsTheSeat() {
        seatMe();
        // Dropping connections server-side makes the engine reconnect and join again; the seat
        // from seatMe, seat 1, must still be held.
        GameServer.dropConnections();

        nextEvent(ReconnectingEvent.class);
        nextEvent(ConnectedEvent.class);
        ServerMessage again = next(m -> m.action == ServerAction.TABLE_STATE);
        assertEquals(1, (int) again.playerWithId(ME).seat);
    }

    @Test
    public void lostServerEndsInAnUnforcedDisconnectAfterTheRetries() {
        seatMe();
        // With the server gone the reconnect attempts fail, and the engine gives up with an
        // unforced DisconnectEvent.
        GameServer.stop();

        nextEvent(ReconnectingEvent.class);
        DisconnectEvent lost = (DisconnectEvent) nextEvent(DisconnectEvent.class);
        assertFalse(lost.forced);
    }

    @Test
    public void anUnreachableServerEndsInAnUnforcedDisconnect() {
        GameServer.stop();

        // The port is stopped before the join, so the first connection already fails.
        engine.onChainEventOccurred(new JoinTableEvent(GameServer.host(), port, 101));

        assertFalse(((DisconnectEvent) nextEvent(DisconnectEvent.class)).forced);
    }

    @Test
    public void heartbeatsKeepAnIdleConnection() {
        engine.onChainEventOccurred(new JoinTableEvent(GameServer.host(), port, 101));
        next(m -> m.action == ServerAction.TABLE_STATE);

        // Six seconds of real time with the connection idle; no reconnect or disconnect may
        // appear, and the last event must be a signal update other than OFF.
        idleFor(6000);
        for (GameEvent e : events) {
            assertFalse(e instanceof ReconnectingEvent || e instanceof DisconnectEvent);
        }
        assertTrue(events.get(events.size() - 1) instanceof SignalChangedEvent);
        assertTrue(((SignalChangedEvent) events.get(events.size() - 1)).signal != ConnectionSignal.OFF);
    }

    @Test
    public void tournamentJoinPlaysTheMatchToItsResult() {
        engine.onChainEventOccurred(new JoinTournamentTableEvent(GameServer.host(), port, 1, 1, -1, false));
        ServerMessage first = next(m -> m.action == ServerAction.TABLE_STATE);
        // A tournament table starts heads up: a positive match id and two players.
        assertTrue(first.tournamentMatchId() > 0);
        assertEquals(2, first.players().size());

        ServerMessage m;
        do {
            // Waits for the finish, a bet the player can place, or the player's turn;
            // PLAYER_ACTION messages are excluded so the echo of the player's own stand is not
            // taken for a new turn.
            m = next(x -> x.state() == State.TOURNAMENT_FINISHED
                    || x.state() == State.BETTING && x.playerWithId(ME).canBet()
                    || x.state() == State.PLAYING && x.currentPlayerId() == ME && x.action != ServerAction.PLAYER_ACTION);
            // Bets 10 in each betting state and stands on each turn until the match finishes.
            if (m.state() == State.BETTING) {
                engine.onChainEventOccurred(new PayBetEvent(10, 0));
            } else if (m.state() == State.PLAYING) {
                engine.onChainEventOccurred(new StandEvent());
            }
        } while (m.state() != State.TOURNAMENT_FINISHED);
        assertEquals(1, (int) m.tournamentLevel);
        // The player must be either the winner or the loser of the level 1 match.
        assertTrue(m.winnerPlayerId == ME || m.loserPlayerId == ME);
    }

    private void seatMe() {
        engine.onChainEventOccurred(new JoinTableEvent(GameServer.host(), port, 101));
        next(m -> m.action == ServerAction.TABLE_STATE);
        // Sits in at seat 1 with 1000, then waits until the player may bet.
        engine.onChainEventOccurred(new RequestSitInEvent(1, 1000));
        next(m -> m.state() == State.BETTING && m.playerWithId(ME).canBet());
    }

    /** The next server message after the ones already looked at that matches. */
    private ServerMessage next(Predicate<ServerMessage> matches) {
        // Fails after 20 seconds of real time without a matching message.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (; seen < events.size(); seen++) {
                GameEvent e = events.get(seen);
                if (e instanceof ServerMessageEvent && matches.test(((ServerMessageEvent) e).message)) {
                    // The return skips the for loop's increment, so seen++ here moves the cursor
                    // past the matched event.
                    return ((ServerMessageEvent) events.get(seen++)).message;
                }
            }
            // Idles the looper briefly so more events can arrive, then rescans from seen.
            idleFor(10);
        }
        throw new AssertionError("no such message from the game server");
    }

    private GameEvent nextEvent(Class<? extends GameEvent> type) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (; seen < events.size(); seen++) {
                if (type.isInstance(events.get(seen))) {
                    return events.get(seen++);
                }
            }
            idleFor(10);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Runs the main looper and sleeps 5 ms at least once, even for 0 ms, repeating until the
     * real-time deadline passes.
     */
    private void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
