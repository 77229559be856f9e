package com.brisaro.blackjack.graphics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.blackjack.activities.LegacyLobbyJobsTest;
import com.brisaro.blackjack.activities.Tables;
import com.brisaro.blackjack.activities.Tournaments;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.util.FormatMoney;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintWriter;
import java.net.Socket;
import java.time.Duration;
import java.util.UUID;
import java.util.function.Supplier;

import host.Screens;
import standin.game.GameServer;
import standin.legacy.LegacyGameServer;
import standin.platform.PlatformServer;
import unnamed.BuyInDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older generation's online table (GameBoard with GameBoardView and its reader, writer and
 * engine threads) with GameApp as the application, against the stand-in platform and the
 * stand-in line-protocol game server, reached from the offline lobby and played by taps where the
 * table draws its buttons: a hand, standing up and leaving, the level-up and shuffle events, a
 * tournament from the list to its result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApp.class, qualifiers = "w800dp-h480dp-land")
public class LegacyTableJobsTest {

    private ActivityController<GameBoard> controller;
    private GameBoard board;
    private String accessCode;

    @BeforeClass
    public static void startServers() throws Exception {
        PlatformStandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        PlatformServer.setGameServers(null, GameServer.PORT, GameServer.TOURNAMENT_PORT);
        PlatformServer.stop();
    }

    @Before
    public void startGameServer() throws Exception {
        // NineOldAndroids keeps running animators in statics across tests; the new looper would never tick them
        ValueAnimator.clearAllAnimations();
        startLegacyGameServer();
    }

    /** A fresh legacy game server (its tables empty), where the platform sends the players. */
    public static void startLegacyGameServer() throws Exception {
        int port = LegacyGameServer.start(0);
        PlatformServer.setGameServers(LegacyGameServer.host(), port, LegacyGameServer.startTournament(0));
    }

    @After
    public void closeBoard() {
        Screens.end();
        if (controller != null) {
            board.boardView.surfaceDestroyedCustom();
        }
        shown = null;
        LegacyGameServer.stop();
        LegacyGameServer.roundsPerShoe = 6;
        LegacyGameServer.stackedCards = null;
    }

    /** The table on screen: while a test waits, its frames are drawn, as the device draws them. */
    public static GameBoard shown;
    private static Bitmap screen;

    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (shown != null) {
                if (screen == null) screen = Bitmap.createBitmap(GameBoard.screenWidth, GameBoard.screenHeight, Bitmap.Config.ARGB_8888);
                shown.boardView.draw(new Canvas(screen));
            }
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** A new player with these chips, logged in and with the profile loaded as the lobby leaves it. */
    private void login(long chips) throws Exception {
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        String name = "table" + UUID.randomUUID().toString().substring(0, 8);
        LoginResponse login = new AbzorbaSignupRequest(name, "secret1", name + "@example.com").call().first;
        accessCode = login.access_code;
        PlatformServer.setChips(accessCode, chips);
        CommonApplication.getInstance().getPreferences().edit()
                .putString(CommonApplication.getInstance().getString(R.string.pref_access_code), accessCode)
                .putString(CommonApplication.getInstance().getString(R.string.access_code_key), accessCode).commit();
        Pair<Pair<MainResponse, String>, Boolean> profile = new GetProfileRequest(accessCode, false, null, false, true).call();
        CommonApplication.mainResponse = CommonApplication.gson.fromJson(profile.first.second, MainResponse_9.class);
        CommonApplication.getInstance().setGameServerResponse(CommonApplication.mainResponse.game_servers.get(0));
        CommonApplication.getInstance().setSecondGameServerResponse(CommonApplication.mainResponse.game_servers.get(1));
    }

    /** The table screen as the lobby starts it. */
    private void open(Intent extras) throws Exception {
        GameApp.gameResources.join();
        extras.setClass(CommonApplication.getInstance(), GameBoard.class);
        controller = Screens.build(GameBoard.class, extras).setup();
        board = controller.get();
    }

    /** A normal table, once the server's first line has made the player a viewer. */
    private void openTable(long id, long minBuyIn) throws Exception {
        open(new Intent().putExtra("id", id).putExtra("minBuyIn", minBuyIn).putExtra("maxBuyIn", 100 * minBuyIn)
                .putExtra("seatsPlaying", 0).putExtra("seats", 4));
        waitFor(() -> state() == 1);
    }

    /** A table reached from the host's start by taps, with these chips, once the player is a viewer there. */
    private void tableFromTheLobby(long id, long chips) throws Exception {
        controller = tableFromTheLobby(LegacyLobbyJobsTest.goOnline(chips), id);
        board = controller.get();
        accessCode = CommonApplication.getInstance().getLoginResponse().access_code;
        waitFor(() -> state() == 1);
    }

    /** A tap on the table's row in the table list, and the table screen it opens. */
    public static ActivityController<GameBoard> tableFromTheLobby(Tables tables, long id) throws Exception {
        ListView list = tables.findViewById(R.id.tablesMultiListView);
        int row = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) if (((TableResponse_9) list.getItemAtPosition(i)).id == id) return i;
            return null;
        });
        host.Taps.assertShown(waitFor(() -> list.getChildAt(row - list.getFirstVisiblePosition())));
        list.performItemClick(null, row, id);
        GameApp.gameResources.join();
        return Screens.build(GameBoard.class, shadowOf(tables).getNextStartedActivity()).setup();
    }

    /** A tap where the table draws this button or menu line, once a frame shows it. */
    public static void tap(GameBoard board, TouchNode node) throws InterruptedException {
        shown = board;
        RectF at = waitFor(() -> shownAt(node));
        host.Taps.assertShown(board.boardView, at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            board.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0));
        }
    }

    private static RectF shownAt(TouchNode node) {
        if (node instanceof SitButton) {
            return ((SitButton) node).getVisible() ? AllPrecomputations.SIT_BUTTON_RECT[((SitButton) node).getWhich()] : null;
        }
        if (node instanceof TouchButton) {
            TouchButton b = (TouchButton) node;
            return b.getVisible() && !b.getInactive() ? new RectF(b.x, b.y, b.x + b.width, b.y + b.height) : null;
        }
        TouchLabel l = (TouchLabel) node;
        return l.visible && !l.inactive ? new RectF(l.x, l.y, l.x + l.width, l.y + l.height) : null;
    }

    private GameApp app() {
        return (GameApp) GameApp.getInstance();
    }

    private int state() {
        synchronized (app().playerLock) {
            return app().table.gc.player_state;
        }
    }

    private TablePlayer me() {
        synchronized (app().playerLock) {
            return app().table.tb_me;
        }
    }

    /** A tap on a table button. */
    private void tap(TouchNode node) throws InterruptedException {
        tap(board, node);
    }

    /** Sits down through the buy-in dialog with its proposed amount; returns the amount. */
    private long sit(int seat) throws Exception {
        tap(app().table.touchButtons[seat]);
        BuyInDialog dialog = waitFor(() -> Screens.dialog(BuyInDialog.class));
        long amount = dialog.getAmount();
        host.Taps.tap(dialog.findViewById(R.id.buy_in_sit));
        waitFor(() -> state() == 4 && me() != null);
        return amount;
    }

    /** Frames of the table, as the screen draws them. */
    private void drawFrames(int frames) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(GameBoard.screenWidth, GameBoard.screenHeight, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            board.boardView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long platformChips() {
        return GameServer.accounts.user(accessCode).chips;
    }

    @Test
    public void playsAnOnlineHand() throws Exception {
        tableFromTheLobby(201, 100000);
        long buyIn = sit(0);
        assertEquals(buyIn, me().balance);
        // a chip on the table's 200 bet
        tap(app().table.chip1_t);
        waitFor(() -> GameBoard.chipUnit > 200);
        long bet = GameBoard.chipUnit;
        // dealt in turn: player 10, dealer 9, player 6, dealer 7 (covered); then the shoe: 4, 10
        LegacyGameServer.stackedCards = "09" + "08" + "05" + "06" + "03" + "09";
        tap(app().table.deal_t);
        waitFor(() -> state() == 7 && "0905".equals(me().hand1));
        assertEquals(buyIn - bet, me().balance);
        tap(app().table.hit_t);
        // the hit card is taken from the front of the shoe the server sent, as the server deals it
        waitFor(() -> "090503".equals(me().hand1) && me().h1 == 20);
        tap(app().table.stand_t);
        // the last seat stands: the dealer shows 7 and draws the 10 from the shoe: 26, the player wins
        waitFor(() -> app().table.seatView[0].result1 == TablePlayer.WIN ? true : null);
        assertEquals("080609", app().table.motherTP.hand1);
        assertEquals(100000 + bet, platformChips());
        // the next round starts with the won chips at the seat
        waitFor(() -> state() == 4 && me().balance == buyIn + bet);
    }

    @Test
    public void aHitOnAThreeCardTwentyOneIsRefused() throws Exception {
        tableFromTheLobby(201, 100000);
        sit(0);
        tap(app().table.chip1_t);
        waitFor(() -> GameBoard.chipUnit > 200);
        // player 10 and 6 against the dealer's 9 and a covered 7; then the shoe: 5, 10
        LegacyGameServer.stackedCards = "09" + "08" + "05" + "06" + "04" + "09";
        tap(app().table.deal_t);
        waitFor(() -> state() == 7 && "0905".equals(me().hand1));
        tap(app().table.hit_t);
        waitFor(() -> "090504".equals(me().hand1) && me().h1 == 21);
        // a moment later, once the button's 300 ms lock against double taps is over
        waitFor(() -> !app().table.hit_t.getInactiveInternal());
        tap(app().table.hit_t);
        tap(app().table.stand_t);
        // the 10 is left for the dealer, who busts
        waitFor(() -> app().table.seatView[0].result1 == TablePlayer.WIN ? true : null);
        assertEquals("080609", app().table.motherTP.hand1);
    }

    @Test
    public void aSplitShowsOneCardInTheSecondHand() throws Exception {
        tableFromTheLobby(201, 100000);
        sit(0);
        tap(app().table.chip1_t);
        waitFor(() -> GameBoard.chipUnit > 200);
        // player two 10s against the dealer's 9 and a covered 7; then the shoe: 5, 4
        LegacyGameServer.stackedCards = "09" + "08" + "09" + "06" + "04" + "03";
        tap(app().table.deal_t);
        waitFor(() -> state() == 7 && "0909".equals(me().hand1));
        tap(app().table.split_t);
        // the server's line after the split: hand 1 has its second card, hand 2 its one card
        TablePlayer seat = waitFor(() -> {
            synchronized (app().playerLock) {
                TablePlayer p = app().table.players.get("0");
                return p != null && "0904".equals(p.hand1) && "09".equals(p.hand2) ? p : null;
            }
        });
        assertEquals(1, seat.cards2.size());
    }

    @Test
    public void standsUpAndLeaves() throws Exception {
        tableFromTheLobby(101, 100000);
        sit(1);
        assertEquals(1, LegacyGameServer.seated(101).length);
        host.Taps.tap(board.exitButton);
        tap(app().table.exitM.standup);
        waitFor(() -> LegacyGameServer.seated(101).length == 0);
        waitFor(() -> state() == 1 && app().table.players.isEmpty());
        host.Taps.tap(board.exitButton);
        tap(app().table.exitM.exit);
        waitFor(() -> board.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(board).getResultCode());
    }

    @Test
    public void theTableIsStillThereAfterTheAppWasAway() throws Exception {
        tableFromTheLobby(101, 100000);
        controller.pause().stop();
        // while away, the table lets its connection go
        waitFor(() -> board.boardView.readerDaemon == null ? true : null);
        controller.restart().resume();
        // back at the table: it connects again, and the player sits down
        sit(1);
        assertEquals(1, LegacyGameServer.seated(101).length);
        assertFalse(board.isFinishing());
    }

    @Test
    public void levelUpAndShuffleEventsShowAtTheTable() throws Exception {
        LegacyGameServer.roundsPerShoe = 1;
        tableFromTheLobby(401, 400000);
        long buyIn = sit(0);
        // player 16 against the dealer's 16, who draws a 10; the table's 2,000 bet takes a level-1 player to level 2
        LegacyGameServer.stackedCards = "09" + "08" + "05" + "06" + "09";
        tap(app().table.deal_t);
        waitFor(() -> state() == 7);
        tap(app().table.stand_t);
        // the round's line and its events are in before the chips' way back is drawn (half a second on a device)
        shown = null;
        waitFor(() -> app().table.seatView[0].result1 == TablePlayer.WIN ? true : null);
        // the shoe was used up: the table shows the shuffle and the rounds to the next one
        waitFor(() -> app().table.shuffleInfo.getRounds() == 1 ? true : null);
        // the won chips come back to the seat frame by frame; then the level-up shows with its bonus
        for (int i = 0; i < 300 && board.bonusText.getVisibility() != View.VISIBLE; i += 10) drawFrames(10);
        assertEquals("+" + FormatMoney.formatShort(2000) + " chips", board.bonusText.getText().toString());
        assertEquals(2, app().table.tb_info.level);
        waitFor(() -> state() == 4 && me().balance == buyIn + 2000 + 2000);
    }

    @Test
    public void playsATournamentFromTheListToTheWinnerScreen() throws Exception {
        LegacyLobbyJobsTest.goOnline(5000);
        accessCode = CommonApplication.getInstance().getLoginResponse().access_code;
        // nothing in this generation opens the tournament list: the host starts it, as the old host did
        Tournaments tournaments = Screens.build(Tournaments.class).setup().get();
        ListView list = tournaments.findViewById(R.id.LVTournaments);
        waitFor(() -> list.getAdapter().getCount() == 3);
        host.Taps.tap(tournaments.findViewById(R.id.play));
        Intent match = waitFor(() -> shadowOf(tournaments).getNextStartedActivity());
        assertEquals(5000 - 500, platformChips());
        GameApp.gameResources.join();
        controller = Screens.build(GameBoard.class, match).setup();
        board = controller.get();
        // three rounds of player 20 against the house's 16 (it draws a 10 and busts) and the dealer's 17
        for (int round = 3; round >= 1; round--) {
            int left = round;
            waitFor(() -> state() == 4 && me() != null && app().table.rounds == left);
            LegacyGameServer.stackedCards = "09" + "09" + "09" + "09" + "05" + "06" + "09";
            tap(app().table.deal_t);
            waitFor(() -> state() == 7);
            tap(app().table.stand_t);
            waitFor(() -> app().table.seatView[0].result1 == TablePlayer.WIN ? true : null);
        }
        waitFor(() -> board.chatContainer.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(board.getString(R.string.congrat), board.endText.getText().toString());
        assertEquals(5000 - 500 + 1000, platformChips());
    }

    /** Another player at the table, speaking the line protocol as the client's writer does. */
    private static PrintWriter otherPlayer(long tableId, long userId) throws Exception {
        Socket socket = new Socket(LegacyGameServer.host(), CommonApplication.getInstance().getGameServerResponse().port);
        new Thread(() -> {
            try {
                while (socket.getInputStream().read() >= 0) ;
            } catch (Exception ignored) {
            }
        }).start();
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
        out.println("cmd=open&access_code=x&u_id=" + userId + "&t_id=" + tableId);
        return out;
    }

    @Test
    public void sittingDuringAHandWaitsForTheNextRound() throws Exception {
        login(100000);
        PrintWriter other = otherPlayer(204, 77);
        other.println("cmd=join&s_id=1&amount=2000&l=1");
        LegacyGameServer.stackedCards = "09" + "08" + "05" + "06" + "09";
        other.println("cmd=bet&bet=200&l=1");
        openTable(204, 2000);
        waitFor(() -> app().table.players.get("1") != null && "0905".equals(app().table.players.get("1").hand1) ? true : null);
        tap(app().table.touchButtons[0]);
        host.Taps.tap(waitFor(() -> Screens.dialog(BuyInDialog.class)).findViewById(R.id.buy_in_sit));
        // seated while the other player's hand runs: the player waits (state 5) and gets no betting controls
        waitFor(() -> state() == 5);
        assertEquals(4, app().table.table_buttons[6]);
        other.println("cmd=stand&hand=1&l=1");
        // the dealer's hand ends the round; the waiting seat asks for the next game and bets in it
        waitFor(() -> state() == 4 && me() != null && me().seat == 0 ? true : null);
        waitFor(() -> app().table.table_buttons[6] == 0 ? true : null);
        other.println("cmd=exit&l=1");
    }

    @Test
    public void aHitOnTheSecondSplitHandTakesTheShoesFrontCard() throws Exception {
        login(100000);
        openTable(205, 2000);
        TablePlayer player = TablePlayer.parse("id:5,st:1,su:3,h1:0912,h2:09");
        player.hand_playing = 2;
        synchronized (app().playerLock) {
            app().table.gc.setShoe("0312");
            board.boardView.generateHitCard(app().table, player, null);
        }
        assertEquals("0912", player.hand1);
        assertEquals("0903", player.hand2);
        assertEquals(14, player.h2);
        assertEquals("12", app().table.gc.shoe);
    }

    @Test
    public void anUnreachableGameServerClosesTheTable() throws Exception {
        login(100000);
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            CommonApplication.getInstance().getGameServerResponse().port = closed.getLocalPort();
        }
        open(new Intent().putExtra("id", 206L).putExtra("minBuyIn", 2000L).putExtra("maxBuyIn", 200000L).putExtra("seats", 4));
        waitFor(() -> board.isFinishing());
        assertEquals(168, shadowOf(board).getResultCode());
    }

    @Test
    public void statusLinePlayerEntriesNeedTheSeatBeforeTheHand() {
        TablePlayer dealer = TablePlayer.parse("id:0,st:-1,h1:1306");
        // the dealer's hand counts only the shown card until more than two are dealt
        assertEquals(1, dealer.h1);
        TablePlayer player = TablePlayer.parse("id:7,st:2,su:3,bt:500,bl:2000,in:1,db:0,nm:Ann,h1:1306");
        assertEquals(2, player.seat);
        assertEquals(18, player.h1A);
        TablePlayer seatLast = TablePlayer.parse("id:0,h1:1306,st:-1");
        assertEquals(8, seatLast.h1);
    }
}
