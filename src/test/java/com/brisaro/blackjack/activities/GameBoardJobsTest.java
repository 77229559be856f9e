package com.brisaro.blackjack.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.graphics.LegacyTableJobsTest;
import com.brisaro.blackjack.graphics.TablePlayer;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;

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
import org.robolectric.shadows.ShadowToast;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import eu.weldaria.games.R;
import host.Screens;
import standin.game.GameServer;
import standin.legacy.LegacyGameServer;
import standin.platform.PlatformServer;
import unnamed.BuyInDialog;
import unnamed.ChatDialog;
import unnamed.UserProfileDialog;

import static com.brisaro.blackjack.activities.BlackjackTableTest.waitFor;
import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the older generation's online table (GameBoard), reached from the offline lobby:
 * sitting down, chat, gifts, a player's profile, the sound menu and the chips store, played
 * through its views against the stand-in legacy game
 * server and the platform stand-in. Another player at the table is a plain socket client that
 * sees what the server sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApp.class, qualifiers = "w800dp-h480dp-land")
public class GameBoardJobsTest {
    /**
     * TABLE is both the id put in the launch intent and the table that seated() and Other's open
     * command name. MIN_BUY_IN is sent as minBuyIn, sets maxBuyIn at ten times that (10000), and
     * is the amount Other joins with.
     */
    private static final long TABLE = 101, MIN_BUY_IN = 1000;

    private GameApp app;
    private ActivityController<GameBoard> controller;
    private GameBoard board;
    private MainResponse me;
    /**
     * Set only by open(), so it stays null in a test that never opens the table, and tearDown
     * checks for that.
     */
    private Other other;

    @BeforeClass
    public static void startServers() throws Exception {
        PlatformStandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        PlatformServer.setGameServers(null, GameServer.PORT, GameServer.TOURNAMENT_PORT);
        PlatformServer.stop();
        ShadowChoreographer.setPaused(false);
    }

    @Before
    public void setUp() throws Exception {
        // Drops any animation an earlier test left running, because with the choreographer paused
        // it would otherwise hang on into this test.
        ValueAnimator.clearAllAnimations();
        // The store's spinner runs endlessly; frames then come only as the tests move the clock.
        ShadowChoreographer.setPaused(true);
        app = (GameApp) CommonApplication.getInstance();
        // The legacy server runs per test, so each test starts from an empty table; tearDown stops
        // it.
        LegacyTableJobsTest.startLegacyGameServer();
    }

    @After
    public void tearDown() throws Exception {
        Screens.end();
        // The board exists only when open() ran, so its surface is torn down only then.
        if (controller != null) {
            board.boardView.surfaceDestroyedCustom();
        }
        // Clears the static the legacy table helpers share, so a later test does not see this
        // one's value.
        LegacyTableJobsTest.shown = null;
        if (other != null) other.socket.close();
        LegacyGameServer.stop();
    }

    @Test
    public void sittingDownBuysInAtTheSeat() throws Exception {
        open();
        sitDown(0);

        assertEquals(me.general_uid, LegacyGameServer.seated(TABLE)[0]);
        // The second client must have been sent the seating line carrying this user's id and seat
        // 0.
        assertTrue(other.saw("id:" + me.general_uid + ",st:0,"));
    }

    @Test
    public void chatGoesBothWays() throws Exception {
        open();
        sitDown(0);

        tap(board.findViewById(R.id.chat_button));
        ChatDialog chat = waitFor(() -> latest(ChatDialog.class));
        chat.chatInput.setText("hello table");
        tap(chat.sendButton);
        // Mapping false to null means waitFor gets a value only once the other player has the
        // line.
        waitFor(() -> other.saw("hello table") ? true : null);

        // Sender seat -1 here is the other player, who is watching and not seated.
        other.send("cmd=chat_message&l=1&message={\"sender_general_uid\":" + other.user.general_uid + ",\"sender_seat\":-1,\"sender_name\":\""
                + other.user.name + "\",\"message\":\"hello back\"}");
        waitFor(() -> shownText(chat.chatListView).contains("hello back") ? true : null);
        // Each line once: the sender's own as it sent it, the answer as it came; the other player got the line once.
        assertEquals(1, shownText(chat.chatListView).split("hello table", -1).length - 1);
        assertEquals(1, shownText(chat.chatListView).split("hello back", -1).length - 1);
        assertEquals(1, other.lines.stream().filter(line -> line.contains("hello table")).count());
    }

    @Test
    public void aGiftIsPaidAndShownAtTheTable() throws Exception {
        open();
        sitDown(0);
        long diamonds = diamonds(me);

        // The action button on the user's own seat opens the gifts dialog.
        tap(board.findViewById(R.id.seat_pos_0).findViewById(R.id.actionBtn));
        Dialog gifts = waitFor(() -> latest(com.brisaro.common.dialogs.VirtualGiftsDialog.class));
        // The lower list starts with the stand-in's second gift, which costs one diamond.
        android.widget.AdapterView<?> list = waitFor(() -> ((android.widget.AdapterView<?>) gifts.findViewById(R.id.D0)).getAdapter() != null
                ? (android.widget.AdapterView<?>) gifts.findViewById(R.id.D0) : null);
        list.performItemClick(null, 0, 0);
        tap(gifts.findViewById(R.id.w1));

        // Event id 1 reaching the other player shows the gift was broadcast, and the diamonds
        // check shows it was paid for.
        waitFor(() -> other.saw("\"event_id\":1") ? true : null);
        assertEquals(diamonds - 1, diamonds(me));
    }

    @Test
    public void aPlayersProfileAddsAFriend() throws Exception {
        open();
        // The other player sits at seat 1 by sending the raw join command.
        other.send("cmd=join&s_id=1&amount=" + MIN_BUY_IN + "&l=1");
        // The seat shows the player once the table's handler has taken the reader's message.
        TablePlayer seated = waitFor(() -> board.findViewById(R.id.seat_pos_1).isShown() ? board.app.table.seatView[1].getPlayer() : null);

        tap(board.findViewById(R.id.seat_pos_1).findViewById(R.id.player_img));
        UserProfileDialog profile = waitFor(() -> latest(UserProfileDialog.class));
        assertEquals(seated.user_id, (long) profile.userId);
        tap(profile.friendButton);

        // The enum constant is spelled as it stands; the friendship is read from this user's side
        // toward the other.
        waitFor(() -> friendship(me, other.user) == FriendshipStatus.FRIEND_REQUEST_PEDDING ? true : null);
    }

    @Test
    public void theSoundMenuTogglesMusicAndEffects() throws Exception {
        open();
        // The starting flags are kept so the test can expect each one inverted after one tap on
        // each item.
        boolean music = board.app.table.soundsM.enabledMusic, effects = board.app.table.soundsM.enabledEffect;
        tap(board.findViewById(R.id.sounds_button));
        assertTrue(board.app.table.soundsM.visible);

        LegacyTableJobsTest.tap(board, board.app.table.soundsM.music);
        LegacyTableJobsTest.tap(board, board.app.table.soundsM.effects);

        waitFor(() -> CommonApplication.isMusicEnabled() != music && CommonApplication.isSoundEffectsEnabled() != effects ? true : null);
        assertEquals(!music, board.app.table.soundsM.enabledMusic);
        assertEquals(!effects, board.app.table.soundsM.enabledEffect);
    }

    @Test
    public void buyingChipsAtTheTableEndsUnpaid() throws Exception {
        open();
        long chips = profile(me).chips;
        // a debug build shows how a purchase flow ended
        app.debuggable = true;

        tap(board.findViewById(R.id.chips_button));
        BuyChipsDiamondsDialog store = waitFor(() -> latest(BuyChipsDiamondsDialog.class));
        ListView list = waitFor(() -> store.itemList.getCount() > 1 ? store.itemList : null);
        // Waiting for more than one row makes sure row 1 exists; the click hands it a freshly
        // built view of that row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        tap(store.findViewById(R.id.e1));

        // The billing stand-in answers unpaid: the flow ends cancelled, and the chips stay.
        android.widget.Toast toast = waitFor(() -> ShadowToast.getLatestToast());
        // The toast's text is read from its own view through the id cc.
        assertEquals(board.getString(R.string.purchase_cancelled), ((TextView) toast.getView().findViewById(R.id.cc)).getText().toString());
        assertEquals(chips, profile(me).chips);
    }

    // ------------------------------------------------------------------ branches and error paths

    @Test
    public void chatIsRefusedToAViewer() throws Exception {
        open();

        tap(board.findViewById(R.id.chat_button));
        // One idle pass runs anything the tap posted; a viewer's tap must open no chat dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(null, latest(ChatDialog.class));
    }

    @Test
    public void withoutAUserTheTableClosesAtOnce() {
        // Without a main response, creating the board alone finishes it with result code 6002.
        CommonApplication.mainResponse = null;

        GameBoard closed = Screens.build(GameBoard.class, intent()).create().get();

        assertTrue(closed.isFinishing());
        assertEquals(6002, shadowOf(closed).getResultCode());
    }

    // ------------------------------------------------------------------ helpers

    private static Intent intent() {
        // The extras are the ones the board reads: table id, buy-in range, 0 seats playing out of
        // 4.
        return new Intent(CommonApplication.getInstance(), GameBoard.class).putExtra("id", TABLE).putExtra("minBuyIn", MIN_BUY_IN)
                .putExtra("maxBuyIn", 10 * MIN_BUY_IN).putExtra("seatsPlaying", 0).putExtra("seats", 4);
    }

    /** The table from the host's start, by taps; another player watches it. */
    private void open() throws Exception {
        controller = LegacyTableJobsTest.tableFromTheLobby(LegacyLobbyJobsTest.goOnline(100000), TABLE);
        board = controller.get();
        // A hand-built MainResponse holding only the login's access code and guid, which is all
        // the platform requests here use.
        me = new MainResponse();
        me.access_code = app.getLoginResponse().access_code;
        me.general_uid = app.getLoginResponse().guid;
        // The viewer's state (1) once the server's first line is in.
        waitFor(() -> board.app.table.gc.player_state >= 1 ? true : null);
        // A freshly signed-up user connects to the same game server the app was given.
        other = new Other(signUp("other"), app.getGameServerResponse());
    }

    private void sitDown(int seat) throws Exception {
        LegacyTableJobsTest.tap(board, board.app.table.touchButtons[seat]);
        BuyInDialog buyIn = waitFor(() -> latest(BuyInDialog.class));
        tap(buyIn.findViewById(R.id.buy_in_sit));
        // Sitting is done once the player state is past 2 and the chosen seat view holds a player.
        waitFor(() -> board.app.table.gc.player_state > 2 && board.app.table.seatView[seat].getPlayer() != null ? true : null);
    }

    /** The texts a list shows, row by row. */
    private static String shownText(ListView list) {
        StringBuilder b = new StringBuilder();
        // Each row is built anew with a null convertView, and its view tree is walked for text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), b);
        return b.toString();
    }

    private static void texts(View view, StringBuilder b) {
        // Each TextView adds its text and a newline; ViewGroups are searched depth first.
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), b);
    }

    private static <D extends Dialog> D latest(Class<D> type) {
        return Screens.dialog(type);
    }

    private static MainResponse signUp(String prefix) {
        // Eight characters of a random UUID give each call its own name, and the email is built
        // from that same name.
        String name = prefix + UUID.randomUUID().toString().substring(0, 8);
        LoginResponse login = new AbzorbaSignupRequest(name, "secret1", name + "@example.com").call().first;
        MainResponse user = new MainResponse();
        user.access_code = login.access_code;
        user.general_uid = login.guid;
        user.name = name;
        return user;
    }

    private static MainResponse profile(MainResponse user) {
        // The request's first result is a Pair, and the profile is that Pair's first element.
        return (MainResponse) ((android.util.Pair) new GetProfileRequest(user.access_code, false, null, false, true).call().first).first;
    }

    private static long diamonds(MainResponse user) {
        return profile(user).diamonds;
    }

    private static FriendshipStatus friendship(MainResponse from, MainResponse to) {
        // DO_NOTHING asks for the statistics alone, and the friendship status in them is seen from
        // `from` toward `to`.
        android.util.Pair answer = (android.util.Pair) new GetGeneralUserProfileStatisticsAllRequest(from.access_code,
                GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, to.general_uid).call().first;
        return ((GeneralUserProfileResponse) answer.first).friendship_status;
    }

    /** Another player at the table: a socket client of the legacy server that keeps every line it gets. */
    private static final class Other {
        final MainResponse user;
        final Socket socket;
        final PrintWriter out;
        final List<String> lines = new CopyOnWriteArrayList<>();

        Other(MainResponse user, GameServerResponse server) throws Exception {
            this.user = user;
            socket = new Socket(server.ip, server.port);
            out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // The reader fills a CopyOnWriteArrayList so that saw() can loop over the lines on the
            // test thread while new ones are still arriving.
            Thread reader = new Thread(() -> {
                try {
                    // The loop ends at end of stream; closing the socket in tearDown ends it
                    // through the ignored exception.
                    for (String line; (line = in.readLine()) != null; ) {
                        // Lines starting with "." are dropped unless they start with "._".
                        if (!line.startsWith(".") || line.startsWith("._")) lines.add(line);
                    }
                } catch (Exception ignored) {
                }
            });
            // As a daemon, the reader thread never keeps the JVM alive after the tests end.
            reader.setDaemon(true);
            reader.start();
            // The first line opens TABLE as this user, making the socket a viewer of the table.
            send("cmd=open&access_code=" + user.access_code + "&u_id=" + user.general_uid + "&t_id=" + TABLE);
        }

        void send(String line) {
            out.println(line);
        }

        boolean saw(String part) {
            for (String line : lines) if (line.contains(part)) return true;
            return false;
        }
    }
}
