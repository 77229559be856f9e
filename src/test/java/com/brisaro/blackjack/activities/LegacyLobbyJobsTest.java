package com.brisaro.blackjack.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import host.Screens;
import standin.game.GameServer;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static com.brisaro.blackjack.activities.TournamentTableTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older generation's lobby (Tables, Tournaments) with GameApp as the application, against the
 * stand-in platform: going online from the offline lobby, its online-only buttons, the table list
 * by zones, joining a table, the tournament buy-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApp.class, qualifiers = "w800dp-h480dp-land")
public class LegacyLobbyJobsTest {

    @BeforeClass
    public static void startPlatform() throws Exception {
        PlatformStandIn.start();
    }

    @AfterClass
    public static void stopPlatform() {
        // Stops the server started in startPlatform once every test of the class has run.
        PlatformServer.stop();
    }

    @After
    public void endScreens() {
        // JUnit runs this after every test, failed ones too, so no test's screens carry over into
        // the next.
        Screens.end();
    }

    /** A new player at the platform with this level and chips, logged in as the login leaves it. */
    private static String login(int level, long chips) throws Exception {
        // The lambda answers null until the application has built its HTTP client, and waitFor is
        // handed that lambda to wait on.
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        // Waits until the application has adopted this install's advertising id as Constants.UDID,
        // so that later requests are sent as this device.
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        // Eight random characters make each call's name new, so repeated logins in one run never
        // sign up a name that is already taken.
        String name = "lobby" + UUID.randomUUID().toString().substring(0, 8);
        // The signup call answers a pair, and only its first element, the login, is used here.
        LoginResponse login = new AbzorbaSignupRequest(name, "secret1", name + "@example.com").call().first;
        PlatformServer.setChips(login.access_code, chips);
        // Registers the same player at the game server with zero chips won and the requested
        // level, so the game server's view of the level matches the platform's.
        GameServer.accounts.book(login.guid, 0, level);
        // The main response is built by hand and holds only the access code, level and chips;
        // nothing is fetched from the platform here.
        MainResponse main = new MainResponse();
        main.access_code = login.access_code;
        main.level = level;
        main.chips = chips;
        CommonApplication.getInstance().setMainResponse(main);
        // commit writes the preference synchronously, so the access code is already stored when
        // the next screen is built.
        CommonApplication.getInstance().getPreferences().edit().putString(CommonApplication.getInstance().getString(R.string.pref_access_code), login.access_code).commit();
        // As in TournamentTableTest, the connectivity manager is not set at start under Robolectric.
        if (CommonApplication.getInstance().connectivityManager == null) {
            // initSystemServices is private, so it is reached by reflection and made accessible
            // before it is called.
            java.lang.reflect.Method init = CommonApplication.class.getDeclaredMethod("initSystemServices");
            init.setAccessible(true);
            // The call runs on the application's own background executor, and get() blocks until
            // it is done; a failure inside surfaces here as an ExecutionException.
            CommonApplication.backgroundExecutor.submit(() -> init.invoke(CommonApplication.getInstance())).get();
        }
        // tooFewChipsForTheFeeBuysNoTournament uses this code to read the player's balance back
        // from the game server.
        return login.access_code;
    }

    /** The table ids as the list shows them, once loaded. */
    private static List<Long> shownTables(Tables tables) throws Exception {
        ListView list = tables.findViewById(R.id.tablesMultiListView);
        // The lambda answers null while the adapter is missing or empty, and true once it has
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? true : null);
        List<Long> ids = new ArrayList<>();
        // Each row is a TableResponse_9, and the ids are collected in display order, so the tests
        // compare the exact order and not just the membership.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((TableResponse_9) list.getAdapter().getItem(i)).id);
        return ids;
    }

    /**
     * The host's start (the offline lobby) and its online button: the login screen logs the device's
     * guest in, then the table list opens, with these chips at the platform.
     */
    public static Tables goOnline(long chips) throws Exception {
        // a new device: the application has taken this install's id
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        // This repeats login's wait, because this path starts from a bare application rather than
        // from a login.
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        MainMenuActivityOffline lobby = Screens.build(MainMenuActivityOffline.class).setup().get();
        // The second child of the game-button group is the online button, and tapping it makes the
        // offline lobby finish and start the login screen.
        tap(((ViewGroup) lobby.findViewById(com.brisaro.common.R.id.mm_game_buttons)).getChildAt(1));
        assertTrue(lobby.isFinishing());
        Intent login = shadowOf(lobby).getNextStartedActivity();
        Screens.open(login);
        // The login screen starts its follow-up screen on its own, so that intent is read from the
        // application's shadow rather than the lobby's.
        Intent next = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Tables.class.getName(), next.getComponent().getClassName());
        // The chips are set only now because the guest account exists only after the login; this
        // still comes before Tables opens, so the list loads with them.
        PlatformServer.setChips(CommonApplication.getInstance().getLoginResponse().access_code, chips);
        return (Tables) Screens.open(next);
    }

    @Test
    public void playOnlineLogsInAndShowsTheTableList() throws Exception {
        Tables tables = goOnline(5000);

        assertTrue(CommonApplication.isReady());
        assertTrue(shownTables(tables).contains(101L));
        // goOnline set the 5,000 chips at the platform only, so this checks that the in-app main
        // response was refreshed from the platform.
        assertEquals(5000, CommonApplication.getInstance().mainResponse.chips);
    }

    @Test
    public void theLobbysOnlineOnlyButtonsSayTheyAreNotAvailableOffline() throws Exception {
        MainMenuActivityOffline lobby = Screens.build(MainMenuActivityOffline.class).setup().get();
        for (int id : new int[]{com.brisaro.common.R.id.mm_settings, com.brisaro.common.R.id.mm_buy_chips}) {
            // Clearing the toasts first makes the second pass read the toast from its own tap, not
            // the one left over from the first button.
            ShadowToast.reset();
            tap(lobby.findViewById(id));
            android.widget.Toast toast = waitFor(() -> ShadowToast.getLatestToast());
            // The message is read from the toast's custom view, the TextView with id cc.
            assertEquals(lobby.getString(R.string.offline_not_available), ((android.widget.TextView) toast.getView().findViewById(R.id.cc)).getText().toString());
            assertNull(Screens.dialog(GeneralMessageDialog.class));
        }
    }

    @Test
    public void tableListShowsZonesAndJoinsATable() throws Exception {
        login(12, 5000);
        Tables tables = Screens.build(Tables.class).setup().get();
        // Bronze player (level 12): own zone's tables first, then the lower zone's, then the higher zones, highest first.
        assertEquals(List.of(201L, 101L, 102L, 501L, 601L, 701L, 801L, 401L, 301L), shownTables(tables));
        ListView list = tables.findViewById(R.id.tablesMultiListView);
        // Position 0 is table 201, the first row in the order asserted above.
        list.performItemClick(null, 0, 201);
        Intent board = shadowOf(tables).getNextStartedActivity();
        assertEquals(GameBoard.class.getName(), board.getComponent().getClassName());
        assertEquals(201L, board.getLongExtra("id", 0));
        // The minimum buy-in of 2,000 is within the player's 5,000 chips, which is why this join
        // goes through.
        assertEquals(2000L, board.getLongExtra("minBuyIn", 0));
        assertEquals(200000L, board.getLongExtra("maxBuyIn", 0));
        assertEquals(4, board.getIntExtra("seats", 0));
        // A silver table is closed to level 12 with 5,000 chips: the store is offered instead.
        list.performItemClick(null, shownTables(tables).indexOf(301L), 301);
        // No activity starts, and a message dialog appears instead of the table.
        assertNull(shadowOf(tables).getNextStartedActivity());
        assertNotNull(Screens.dialog(GeneralMessageDialog.class));
    }

    @Test
    public void platinumPlayerSeesSixEmptyTablesPickedDownTheZones() throws Exception {
        login(300, 5000);
        Tables tables = Screens.build(Tables.class).setup().get();
        // More than five empty tables at or below the player's zone: two of the own zone, then one of each zone below.
        assertEquals(List.of(501L, 601L, 401L, 301L, 201L, 101L, 701L, 801L, 102L), shownTables(tables));
    }

    @Test
    public void chipsOpenAZoneTheLevelDoesNot() throws Exception {
        // At level 1 with 60,000 chips, table 201 opens because of the chips, while table 301
        // stays closed to the same player.
        login(1, 60000);
        Tables tables = Screens.build(Tables.class).setup().get();
        ListView list = tables.findViewById(R.id.tablesMultiListView);
        list.performItemClick(null, shownTables(tables).indexOf(201L), 201);
        assertEquals(201L, shadowOf(tables).getNextStartedActivity().getLongExtra("id", 0));
        list.performItemClick(null, shownTables(tables).indexOf(301L), 301);
        assertNull(shadowOf(tables).getNextStartedActivity());
    }

    private static Tournaments openTournaments(String accessCode) throws Exception {
        GameServerResponse server = new GameServerResponse();
        server.id = 2;
        // The second game server, with id 2, must be set before Tournaments is built; the screen
        // is only created after this.
        CommonApplication.getInstance().setSecondGameServerResponse(server);
        Tournaments tournaments = Screens.build(Tournaments.class).setup().get();
        ListView list = tournaments.findViewById(R.id.LVTournaments);
        waitFor(() -> list.getAdapter().getCount() == 3 ? true : null);
        return tournaments;
    }

    @Test
    public void tooFewChipsForTheFeeBuysNoTournament() throws Exception {
        // With 100 chips the player cannot cover the tournament's fee.
        String accessCode = login(1, 100);
        Tournaments tournaments = openTournaments(accessCode);
        tap(tournaments.findViewById(R.id.play));
        android.widget.Toast toast = waitFor(() -> ShadowToast.getLatestToast());
        assertEquals(tournaments.getString(R.string.not_enough_chips), ((android.widget.TextView) toast.getView().findViewById(R.id.cc)).getText().toString());
        assertNull(shadowOf(tournaments).getNextStartedActivity());
        // The balance at the game server is still 100 after the refusal, so no fee was taken.
        assertEquals(100L, GameServer.accounts.user(accessCode).chips);
    }
}
