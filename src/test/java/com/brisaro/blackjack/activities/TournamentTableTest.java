/*
 * Runs the tournament table activity end to end under Robolectric against a game server on a free
 * loopback port and a platform server started once for the class. Each test signs up a fresh user,
 * opens the activity with the extras the menu passes, and records every event the table's events
 * centre publishes into one list. The finish helper stacks known deals by pushing a SET_CARDS
 * message through the table's own event chain, then polls until a tournament result arrives. Tests
 * then tap the results panel the table swaps in to move to the next level, replay a level, leave,
 * or open the bracket overview.
 */
package com.brisaro.blackjack.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brisaro.blackjack.dialogs.TournamentOverviewDialog;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.protocol.ProtocolEvent;
import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;
import com.brisaro.blackjack.events.ingame.TournamentHasBeganEvent;
import com.brisaro.blackjack.events.ingame.TournamentRoundEvent;
import com.brisaro.blackjack.requests.GetUserBalanceRequestForBJ;
import com.brisaro.blackjack.views.ingame.tournament.EmptyPanelView;
import com.brisaro.blackjack.views.ingame.tournament.TournamentPanelGameView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import eu.weldaria.games.R;
import host.Screens;
import standin.game.GameServer;
import standin.platform.PlatformServer;

import static host.Taps.assertShown;
import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the tournament table (TournamentBlackjackActivity), opened with the extras the main
 * menu gives, against the stand-in game and platform servers on loopback. Native graphics: the
 * legacy bitmap shadow throws where BitmapScaledButton decodes a colour resource.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class TournamentTableTest {
    /** Dealt in order bot, dealer, bot, dealer: the house opponent stands on 17 against 20. */
    private static final String OPPONENT_LOSES = "9C TC 8C TD ";
    /** The house opponent holds 20 against the dealer's 17. */
    private static final String OPPONENT_WINS = "TC 9C TD 8C ";

    /**
     * Collections.synchronizedList needs a manual lock while iterating, so both the round scan and
     * event() hold the list's monitor while they walk it.
     */
    private final List<GameEvent> events = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<TournamentBlackjackActivity> controller;
    private TournamentBlackjackActivity table;
    /**
     * The port GameServer.start(0) actually bound, since 0 asks for any free one; open passes it
     * on through the second game server response.
     */
    private int port;

    @BeforeClass
    public static void startPlatform() throws Exception {
        com.brisaro.common.activities.PlatformStandIn.start();
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformServer.stop();
        // The paused choreographer outlives the class; the next classes expect frames as usual.
        ShadowChoreographer.setPaused(false);
    }

    @Before
    public void setUp() throws Exception {
        // Frames stay paused for every test in the class; stopPlatform turns them back on once
        // after the last.
        ShadowChoreographer.setPaused(true);
        // The slower-or-faster server timing holds only while a test runs; tearDown puts pace back
        // to 1.
        GameServer.pace = 0.05;
        port = GameServer.start(0);
        // waitFor keeps running the looper until the supplier gives non-null, here the
        // application's HTTP client.
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        // Returns null, so keeps polling, until Constants.UDID equals the advertising ID just
        // read.
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        // An eight-character random suffix gives each test its own account name and email on the
        // shared platform server.
        String name = "tourney" + java.util.UUID.randomUUID().toString().substring(0, 8);
        LoginResponse login = new AbzorbaSignupRequest(name, "secret1", name + "@example.com").call().first;
        // The main response is built from the fresh login; diamonds starts at START_DIAMONDS so
        // the replay test can check an exact balance afterwards.
        MainResponse main = new MainResponse();
        main.access_code = login.access_code;
        main.general_uid = login.guid;
        main.name = name;
        main.level = 12;
        main.diamonds = PlatformServer.START_DIAMONDS;
        CommonApplication.getInstance().setMainResponse(main);
        CommonApplication.getInstance().setSpecialMainResponse(main);
        // The second game server, as the menu takes it from the platform's game servers.
        GameServerResponse server = new GameServerResponse();
        server.id = 2;
        server.ip = GameServer.host();
        server.port = port;
        CommonApplication.getInstance().setSecondGameServerResponse(server);
        // CommonApplication.initSystemServices fails at application start under
        // Robolectric, so the connectivity manager is never set; this runs it again.
        if (CommonApplication.getInstance().connectivityManager == null) {
            // Invoked through reflection because the method is private; it runs on the background
            // executor, and get() blocks until it ends and rethrows any failure wrapped in an
            // ExecutionException.
            java.lang.reflect.Method init = CommonApplication.class.getDeclaredMethod("initSystemServices");
            init.setAccessible(true);
            CommonApplication.backgroundExecutor.submit(() -> init.invoke(CommonApplication.getInstance())).get();
        }
        // Waits until the network check passes, which needs the connectivity manager set just
        // above.
        waitFor(() -> CommonApplication.isNetworkConnected() ? true : null);
    }

    @After
    public void tearDown() {
        // Activities are ended before the game server stops, and the pace is reset last.
        Screens.end();
        GameServer.stop();
        GameServer.pace = 1;
    }

    @Test
    public void matchmakingJoinsAHeadsUpMatch() throws Exception {
        open(1);
        // Matchmaking is shown as done when the table swaps in an EmptyPanelView; the recorded
        // start event must then name an opponent.
        waitFor(() -> table.panelView instanceof EmptyPanelView ? true : null);
        assertNotNull(((TournamentHasBeganEvent) event(GameEvent.EventType.TOURNAMENT_HAS_BEGAN)).opponentName);
    }

    @Test
    public void playingTheRoundsEndsInTheResults() throws Exception {
        // Every round is dealt so the opponent loses, so the match ends won at level 1.
        TournamentFinishedEvent result = play(1, OPPONENT_LOSES);
        assertTrue(result.won);
        assertEquals(1, result.level);
        // The loop keeps the round number of the last TournamentRoundEvent in arrival order, which
        // must be the final round.
        int last = 0;
        synchronized (events) {
            for (GameEvent e : events) if (e instanceof TournamentRoundEvent) last = ((TournamentRoundEvent) e).roundNumber;
        }
        assertEquals(GameServer.TOURNAMENT_ROUNDS, last);
    }

    @Test
    public void aWinGoesToTheNextLevel() throws Exception {
        play(1, OPPONENT_LOSES);
        // The cast inside the supplier makes waitFor hand back the results panel itself.
        TournamentPanelGameView results = waitFor(() -> table.panelView instanceof TournamentPanelGameView ? (TournamentPanelGameView) table.panelView : null);
        tap(waitFor(() -> results.continueButton));
        // Cleared so finish waits for the next match's start and result instead of finding the
        // first match's events.
        events.clear();
        TournamentFinishedEvent next = finish(OPPONENT_LOSES);
        assertEquals(2, next.level);
    }

    @Test
    public void aLossStartsANewTournamentOnTheBuyIn() throws Exception {
        // Played on table type 2 with every round lost; continuing must start over at level 1.
        play(2, OPPONENT_WINS);
        TournamentPanelGameView results = waitFor(() -> table.panelView instanceof TournamentPanelGameView ? (TournamentPanelGameView) table.panelView : null);
        tap(waitFor(() -> results.continueButton));
        events.clear();
        assertEquals(1, finish(OPPONENT_WINS).level);
    }

    @Test
    public void aLostLevelIsReplayedForDiamonds() throws Exception {
        // Level 1 is won, level 2 is lost, and the replay button on the second results panel buys
        // level 2 again.
        play(1, OPPONENT_LOSES);
        TournamentPanelGameView won = waitFor(() -> table.panelView instanceof TournamentPanelGameView ? (TournamentPanelGameView) table.panelView : null);
        tap(waitFor(() -> won.continueButton));
        events.clear();
        finish(OPPONENT_WINS);
        // Requires a panel object other than the first results panel, so the wait only ends on the
        // results of the lost match.
        TournamentPanelGameView lost = waitFor(() -> table.panelView != won && table.panelView instanceof TournamentPanelGameView ? (TournamentPanelGameView) table.panelView : null);
        tap(waitFor(() -> lost.replayButton));
        events.clear();
        assertEquals(2, finish(OPPONENT_LOSES).level);
        // Two diamonds fewer than the start, the same as the buyG2EntryDiamonds extra given in
        // open.
        assertEquals(PlatformServer.START_DIAMONDS - 2, new GetUserBalanceRequestForBJ(1).call().first.diamonds);
    }

    @Test
    public void withoutTicketsTheFirstCityReturnsForAVideo() throws Exception {
        // Losing at level 1 and continuing makes the activity finish with result code 6007.
        play(1, OPPONENT_WINS);
        TournamentPanelGameView results = waitFor(() -> table.panelView instanceof TournamentPanelGameView ? (TournamentPanelGameView) table.panelView : null);
        tap(waitFor(() -> results.continueButton));
        waitFor(() -> table.isFinishing() ? true : null);
        assertEquals(6007, shadowOf(table).getResultCode());
    }

    @Test
    public void theOverviewShowsTheHistory() throws Exception {
        play(1, OPPONENT_LOSES);
        TournamentPanelGameView results = waitFor(() -> table.panelView instanceof TournamentPanelGameView ? (TournamentPanelGameView) table.panelView : null);
        // Tapped without waiting, since the panel returned by waitFor already holds the button.
        tap(results.overviewButton);
        TournamentOverviewDialog overview = waitFor(() -> Screens.dialog(TournamentOverviewDialog.class));
        assertTrue(overview.isShowing());
        // The bracket's cells, from the first round's top left to the consolation match on the right.
        assertShown(waitFor(() -> overview.overviewView.round1Positions[0]));
        assertShown(waitFor(() -> overview.overviewView.consolationMatch));
        // The won first round lights its branch of the bracket's lines (drawn between the columns).
        View bracket = overview.overviewView, parent = (View) bracket.getParent();
        Bitmap drawn = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(drawn));
        // Samples a point 28.5% across and 20% down the bracket; for a bracket 600 px wide whose
        // left is 100, x is 100 + 171 = 271.
        int x = bracket.getLeft() + (int) (bracket.getWidth() * 0.285f), y = bracket.getTop() + (int) (bracket.getHeight() * 0.2f);
        boolean lit = false;
        // Compares the five pixels x-2 to x+2 on the highlight paint's RGB, masking out alpha, so
        // a line a pixel or two off still counts.
        for (int dx = -2; dx <= 2; dx++) lit |= (drawn.getPixel(x + dx, y) & 0xFFFFFF) == (overview.overviewView.highlightPaint.getColor() & 0xFFFFFF);
        assertTrue(lit);
    }

    @Test
    public void leavingAsksThenSitsOut() throws Exception {
        open(1);
        waitFor(() -> table.panelView instanceof EmptyPanelView ? true : null);
        // Taps the exit balloon through BlackjackTableTest's in-game menu helper; the leave dialog
        // must then be showing.
        BlackjackTableTest.tapMenu(table, R.id.ingame_menu_balloon_exit);
        assertTrue(table.leaveDialog.isShowing());
        tap(YesNoDialog.getYesButton(table.leaveDialog));
        waitFor(() -> table.isFinishing() ? true : null);
    }

    // ---- helpers ----

    private void open(int type) {
        // Every extra is keyed by a string resource; level 1, status -1 and a buy-in of 100
        // describe a tournament entered from its first level.
        CommonApplication app = CommonApplication.getInstance();
        Intent intent = new Intent(app, TournamentBlackjackActivity.class);
        intent.putExtra(app.getString(R.string.tournament_level), 1);
        intent.putExtra(app.getString(R.string.minBet), GameServer.TOURNAMENT_MIN_BET);
        intent.putExtra(app.getString(R.string.maxBet), GameServer.TOURNAMENT_STAKES);
        intent.putExtra(app.getString(R.string.tournament_num_of_rounds), GameServer.TOURNAMENT_ROUNDS);
        intent.putExtra(app.getString(R.string.address), app.getSecondGameServerResponse().ip);
        intent.putExtra(app.getString(R.string.port), app.getSecondGameServerResponse().port);
        intent.putExtra(app.getString(R.string.table_type), type);
        // The byte and long casts fix the extra types, and Bundle getters of another type return
        // the default rather than converting.
        intent.putExtra(app.getString(R.string.tournament_total_levels), (byte) GameServer.TOURNAMENT_LEVELS);
        intent.putExtra(app.getString(R.string.tournament_status), -1);
        intent.putExtra(app.getString(R.string.buyinAmount), 100L);
        intent.putExtra(app.getString(R.string.buyG2EntryDiamonds), 2);
        intent.putExtra(app.getString(R.string.buyG3EntryDiamonds), 3);
        // Only create is run here, so the listener can be registered before start.
        controller = Screens.build(TournamentBlackjackActivity.class, intent).create();
        table = controller.get();
        // Heard from before onStart, which starts the connection (as BlackjackTableTest.open).
        table.eventsCenter.registerForType(events::add, Arrays.asList(GameEvent.EventType.ANY));
        // The rest of the lifecycle, up to a visible and top resumed activity.
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    private TournamentFinishedEvent play(int type, String deal) throws Exception {
        open(type);
        return finish(deal);
    }

    /** Stacks the deals of every round once the match has begun and waits for its result. */
    private TournamentFinishedEvent finish(String deal) throws Exception {
        // Cards are sent only after the match has started, so they apply to this match.
        waitFor(() -> event(GameEvent.EventType.TOURNAMENT_HAS_BEGAN));
        StringBuilder cards = new StringBuilder();
        // One copy of the deal per round: the 12-character deal becomes 36 characters if there are
        // 3 rounds.
        for (int i = 0; i < GameServer.TOURNAMENT_ROUNDS; i++) cards.append(deal);
        // An anonymous ProtocolEvent whose message is the SET_CARDS request, fed into the table's
        // event chain as any user action would be.
        table.onChainEventOccurred(new ProtocolEvent(GameEvent.EventType.SET_CARDS) {
            @Override
            public BaseClientMessage buildMessage() {
                return new ClientInTableMessage(ClientAction.SET_CARDS, cards.toString());
            }
        });
        // Returns the first TOURNAMENT_FINISHED seen, which is why callers clear the list before
        // playing another match.
        return (TournamentFinishedEvent) waitFor(() -> event(GameEvent.EventType.TOURNAMENT_FINISHED));
    }

    /**
     * Gives the first recorded event of the type, or null so that a waitFor around it keeps
     * polling.
     */
    private GameEvent event(GameEvent.EventType type) {
        synchronized (events) {
            for (GameEvent e : events) if (e.getEventType() == type) return e;
        }
        return null;
    }

    /**
     * Shared with other tests in the package; it throws AssertionError after 30 seconds of real
     * time without a non-null value.
     */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 50 ms of virtual time, then sleeps 20 ms of
            // real time before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
