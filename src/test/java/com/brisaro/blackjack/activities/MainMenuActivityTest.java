package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.blackjack.dialogs.ExploreDialog;
import com.brisaro.blackjack.dialogs.InviteFriendsToPrivateTableDialog;
import com.brisaro.blackjack.dialogs.LeaguesTutorialDialog;
import com.brisaro.blackjack.dialogs.PrivateTablesDiamondOrPasswordEnterDialog;
import com.brisaro.blackjack.enums.VisibleType;
import com.brisaro.blackjack.requests.BookPrivateTableRequest;
import com.brisaro.blackjack.requests.GetPrivateTablesRequest;
import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.adapters.ThreadListAdapter;
import com.brisaro.common.billing.BillingClientLifecycle;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.CollectSocialGiftsRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest.RequestType;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetInboxRequest;
import com.brisaro.common.platform.requests.GetPopupItemRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetSocialGiftsRequest;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.platform.requests.GetUserListRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.SendSocialGiftsRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.PrivateMessageResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.VideoRewardView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import host.Screens;
import standin.game.GameServer;
import standin.platform.PlatformServer;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import eu.weldaria.games.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu's jobs, each started the way the user starts it, against the stand-in platform
 * and game servers; then the error paths the menu switches on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainMenuActivityTest {

    /**
     * openMenuWith replaces this field, so after a reopen every helper, waitForStarted included,
     * works on the new menu.
     */
    private MainMenuActivity menu;

    @BeforeClass
    public static void startPlatform() throws Exception {
        com.brisaro.common.activities.PlatformStandIn.start();
    }

    @AfterClass
    public static void stopPlatform() {
        // The class's platform server is stopped here, after its last test.
        PlatformServer.stop();
        // The paused choreographer outlives the class; the next classes expect frames as usual.
        ShadowChoreographer.setPaused(false);
    }

    @Before
    public void openMenu() {
        // The menu runs endless animations; frames then come only as the tests move the clock.
        ShadowChoreographer.setPaused(true);
        // Waits until the application has its UDID, HTTP client and network before the UDID is
        // overridden, so the application's own setup cannot overwrite the new value.
        waitUntil(() -> Constants.UDID != null && CommonApplication.getInstance().getHttpClient() != null && CommonApplication.isNetworkConnected());
        // A device of its own makes a new guest account, so each test starts from a fresh one.
        Constants.UDID = UUID.randomUUID().toString();
        // The call answers a pair, and its first element is the guest's login.
        Pair<LoginResponse, ?> login = new GuestLoginRequest().call();
        CommonApplication.getInstance().saveLoginResponse(login.first);
        openMenuWith(login.first.access_code);
        // The menu is ready for the tests once the special main response is the blackjack
        // MainResponse_9.
        waitUntil(() -> CommonApplication.getInstance().getSpecialMainResponse() instanceof MainResponse_9);
    }

    @After
    public void endScreens() {
        Screens.end();
    }

    private void openMenuWith(String accessCode) {
        // The menu starts from the code stored under this key, which is why
        // unknownAccessCodeGoesBackToLogin can send it to login with a bad code.
        CommonApplication.getInstance().putString(CommonApplication.getInstance().getString(R.string.d), accessCode);
        menu = Screens.build(MainMenuActivity.class).setup().get();
    }

    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs 20 ms of main-looper time, so posted UI work is applied before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into an AssertionError, so it fails the test instead of
                // being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    private Intent waitForStarted(Class<? extends Activity> type) {
        // A one-element array lets the lambda hand out the match, since a local variable captured
        // by a lambda cannot be reassigned.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // Every started intent is drained on each round and only the last match is kept.
            // Intents for other activities are thrown away, so a later call cannot find them.
            while ((next = shadowOf(menu).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Whether a dialog on screen shows this text.
     */
    static boolean dialogShows(String text) {
        // Only dialogs that are still showing count, even though the shadow list also keeps
        // dialogs that were dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasText(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text with the same
        // characters also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The search walks the whole view tree depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tap(View view) {
        // The click timestamp is zeroed before every tap, so taps made back to back in a test are
        // not held back by the delay counted from the previous click.
        Constants.BUTTONS_LAST_CLICK_TS = 0;
        host.Taps.tap(view);
    }

    private long chips() {
        // Each call reads the application's current main response, which is replaced as new
        // responses arrive; callers therefore always get the latest balance.
        return CommonApplication.getInstance().getMainResponse().chips;
    }

    @Test
    public void fetchesAndSetsTheMainResponse() {
        MainResponse_9 main = (MainResponse_9) CommonApplication.getInstance().getMainResponse();
        assertTrue(main.access_code.length() > 0);
        assertNotNull(CommonApplication.getInstance().getGameServerResponse());
        // The chips label must match FormatMoney's rendering of the chips in the fetched response.
        assertEquals(FormatMoney.format(main.chips), ((TextView) menu.findViewById(R.id.mm_chips_text)).getText().toString());
    }

    @Test
    public void developerOptionsReminderComesBackOnceItsDaysHavePassed() {
        Settings.Secure.putInt(menu.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Secure.putInt(menu.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        // The reminder is marked as last shown 25 days ago, that is 25 * 24 * 3,600,000 ms before
        // now. The menu is then reopened so it reads both the settings and this timestamp.
        CommonApplication.getInstance().putLong(menu.getString(R.string.dev_options_show_dialog), System.currentTimeMillis() - 25 * 24 * 3600_000L);
        openMenuWith(CommonApplication.getInstance().getMainResponse().access_code);
        waitUntil(() -> dialogShows(menu.getString(R.string.devOptions_content)));
    }

    @Test
    public void quickPlayOpensTheTableOnItsGameServer() {
        tap(menu.playButton);
        Intent table = waitForStarted(BlackjackActivity.class);
        GameServerResponse server = CommonApplication.getInstance().getGameServerResponse();
        // The table is started with the ip and port of the game server response that the
        // application holds.
        assertEquals(server.ip, table.getStringExtra(menu.getString(R.string.address)));
        assertEquals(server.port, table.getIntExtra(menu.getString(R.string.port), -1));
    }

    @Test
    public void exploreTablesShowsCitiesThenACityThenJoinsATable() {
        waitUntil(() -> menu.exploreCitiesResponse != null);
        // The cached response is kept by reference, so the wait below can tell when a fresh object
        // has replaced it.
        Object cached = menu.exploreCitiesResponse;
        tap(menu.exploreButton);
        // The cached cities show at once; the fresh ones asked for after the intro replace them.
        waitUntil(() -> menu.exploreCitiesResponse != cached && menu.exploreDialog.citiesResponse == menu.exploreCitiesResponse
                && menu.exploreDialog.exploreTables.cityLayouts[0].clickable);
        ExploreDialog.ExploreTables tables = menu.exploreDialog.exploreTables;
        tap(tables.cityLayouts[0].cityImage);
        waitUntil(() -> menu.exploreDialog.getCurrentVisibleType() == VisibleType.EXPLORE_CITY && tables.tablesAdapter.listener != null);
        // The table header sorts by id, ascending then descending.
        tap(tables.tableLabel);
        tap(tables.tableLabel);
        // After two taps the order is descending, so row 0 carries the larger id.
        assertTrue(tables.tablesAdapter.getTable(0).id > tables.tablesAdapter.getTable(1).id);
        waitUntil(() -> tables.tablesRecycler.getChildCount() > 1);
        // The second row is picked, and the started table must carry that row's id.
        tap(tables.tablesRecycler.getChildAt(1));
        tap(tables.goToTableButton);
        Intent started = waitForStarted(BlackjackActivity.class);
        assertEquals(tables.tablesAdapter.getTable(1).id, started.getLongExtra(menu.getString(R.string.tableId), -1));
    }

    @Test
    public void joinsATableById() {
        long tableId = GameServer.TABLES[1][0];
        // The extra is stored as an int, while the started table is read as a long, so both sides
        // are compared in their own types.
        Intent result = new Intent().putExtra(menu.getString(R.string.table_id_to_join), (int) tableId);
        // This delivers a result as if another screen had returned it, with request code 131072
        // and result code 6008 holding the table id.
        menu.onActivityResult(131072, 6008, result);
        Intent started = waitForStarted(BlackjackActivity.class);
        assertEquals(tableId, started.getLongExtra(menu.getString(R.string.tableId), -1));
    }

    @Test
    public void onlineFriendsTileOpensTheTableTheFriendSitsAt() throws Exception {
        // Port 0 lets the system choose a free port, and start answers the port it was given.
        int port = GameServer.start(0);
        try (Socket socket = new Socket(GameServer.host(), port)) {
            LoginResponse friend = friend();
            // The game server reads newline-separated JSON actions: the friend joins table 101,
            // then sits in seat 0 with 100 chips.
            socket.getOutputStream().write(("{\"action\":\"JOIN_TABLE\",\"accessCode\":\"" + friend.access_code + "\",\"tableId\":101}\n"
                    + "{\"action\":\"SIT_IN\",\"amount\":100,\"seat\":0}\n").getBytes(StandardCharsets.UTF_8));
            waitUntil(() -> GameServer.seated(101).length == 1);
            // The menu is reopened so it loads its online-friends panel while the friend is
            // already seated.
            openMenuWith(CommonApplication.getInstance().getMainResponse().access_code);
            ViewGroup tiles = menu.onlineFriendsPanel.findViewById(com.brisaro.common.R.id.I8);
            waitUntil(() -> tiles.getChildCount() == 1);
            tap(menu.onlineFriendsPanel.findViewById(com.brisaro.common.R.id.M8));
            // The tile's first child takes the tap that opens the friend's table.
            tap(((ViewGroup) tiles.getChildAt(0)).getChildAt(0));
            Intent started = waitForStarted(BlackjackActivity.class);
            assertEquals(101L, started.getLongExtra(menu.getString(R.string.tableId), -1));
        } finally {
            // The game server is stopped in finally, so a failed assertion does not leave it
            // running into the next test.
            GameServer.stop();
        }
    }

    @Test
    public void hourlyBonusAddsChips() {
        long before = chips();
        tap(menu.findViewById(R.id.mm_hourly_bonus));
        // The coins fly once the chips are raised; waiting for them keeps the animation in this test.
        waitUntil(() -> chips() > before && menu.tutorialViewHandler.getChildCount() == 16);
    }

    @Test
    public void hourlyBonusWithTheReminderOnNotifiesWhenTheNextBonusIsDue() {
        tap(menu.findViewById(R.id.mm_settings));
        // The settings screen is opened from its started intent so that its views can be tapped.
        SettingsActivity settings = (SettingsActivity) Screens.open(waitForStarted(SettingsActivity.class));
        tap(settings.profileTabText);
        // Ticking the box turns on the hourly-bonus reminder before the bonus is claimed.
        tap(settings.hourlyBonusCheckBox.checkBox);
        long before = chips();
        tap(menu.findViewById(R.id.mm_hourly_bonus));
        waitUntil(() -> chips() > before);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE));
        waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
        // The profile is fetched directly from the platform, and its next bonus time must equal
        // the trigger time of the scheduled alarm.
        MainResponse profile = new GetProfileRequest(CommonApplication.getInstance().getMainResponse().access_code, false, null, false, true).call().first.first;
        assertEquals(profile.hourly_bonus_next_global_time, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // The app in the background, as the receiver reads it.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.pid = android.os.Process.myPid();
        // IMPORTANCE_CACHED puts this process in the background, the state the receiver checks
        // before it posts a notification.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) menu.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // Firing the alarm by hand delivers it at once, without moving the clock to its trigger
        // time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> !notifications.getAllNotifications().isEmpty());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(menu.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(menu.getString(R.string.mm_hourly_bonus), shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dailyBonusClaimAddsChips() {
        long before = chips();
        tap(menu.findViewById(R.id.mm_daily_bonus));
        waitUntil(() -> menu.dailyBonusDialog != null && menu.dailyBonusDialog.isShowing());
        // R1 is the claim button of the daily-bonus dialog.
        tap(menu.dailyBonusDialog.findViewById(com.brisaro.common.R.id.R1));
        waitUntil(() -> chips() > before);
    }

    @Test
    public void storeBuyReachesBillingWhoseCancelledFlowLeavesTheBalances() {
        // The response object is kept so the refresh below can be told apart by identity.
        MainResponse before = CommonApplication.getInstance().getMainResponse();
        long chips = before.chips, diamonds = before.diamonds;
        // Clearing the pending SKUs first means only this flow's purchase can satisfy the wait.
        BillingClientLifecycle.pendingSkus.clear();
        tap(menu.findViewById(R.id.mm_buy_chips));
        waitUntil(() -> menu.buyChipsDiamondsDialog != null && menu.buyChipsDiamondsDialog.isShowing());
        Dialog store = menu.buyChipsDiamondsDialog;
        // Tb switches the store to the tab whose first item is diamonds, as asserted below.
        tap(store.findViewById(com.brisaro.common.R.id.Tb));
        ListView list = store.findViewById(com.brisaro.common.R.id.u3);
        waitUntil(() -> list.getChildCount() > 0);
        CheckoutPricePointResponse item = (CheckoutPricePointResponse) list.getAdapter().getItem(0);
        assertEquals(VirtualGoodType.DIAMONDS, item.virtual_good_type);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // e1 starts the purchase of the selected item, and billing marks its price point as
        // pending.
        tap(store.findViewById(com.brisaro.common.R.id.e1));
        waitUntil(() -> BillingClientLifecycle.pendingSkus.contains(item.mixed_price_point_id));
        // The balances the platform answers after the cancelled flow are unchanged.
        MainMenuActivity.getExecutorService(menu).submit(menu.getProfileDetailsRunnable);
        // A different object means the refreshed balances from the platform have arrived.
        waitUntil(() -> CommonApplication.getInstance().getMainResponse() != before);
        assertEquals(chips, chips());
        assertEquals(diamonds, CommonApplication.getInstance().getMainResponse().diamonds);
    }

    @Test
    public void earnChipsStoreOpensAndItsChipsTabListsChips() {
        // No menu button asks for this type; the menu's store entry is called with it.
        menu.openBuyChipsDiamondsDialog(VirtualGoodType.EARN_CHIPS);
        waitUntil(() -> menu.buyChipsDiamondsDialog != null && menu.buyChipsDiamondsDialog.isShowing());
        Dialog store = menu.buyChipsDiamondsDialog;
        // The Sb tab lists chips, even though the store was opened for EARN_CHIPS.
        tap(store.findViewById(com.brisaro.common.R.id.Sb));
        ListView list = store.findViewById(com.brisaro.common.R.id.u3);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(VirtualGoodType.CHIPS, ((CheckoutPricePointResponse) list.getAdapter().getItem(0)).virtual_good_type);
    }

    /** Taps the tournament button and waits until the city tiles have come in and take taps. */
    private ExploreDialog.ExploreTournaments openTournaments() {
        tap(menu.tournamentButton);
        // City tiles take taps only after the show animation has ended and the first tile is
        // joinable.
        waitUntil(() -> menu.exploreDialog != null && menu.exploreDialog.exploreTournaments != null
                && menu.exploreDialog.exploreTournaments.showAnimator != null && !menu.exploreDialog.exploreTournaments.showAnimator.isRunning()
                && menu.exploreDialog.exploreTournaments.tournamentViews[0].joinClickable);
        return menu.exploreDialog.exploreTournaments;
    }

    /** Taps a city tile; the first pick of an install shows the rules first, then Continue goes on. */
    private void pickTournamentCity(ExploreDialog.ExploreTournaments tournaments, int index) {
        tap(tournaments.tournamentViews[index].cityImage);
        // The rules dialog comes up on the first pick, and its Continue button goes on to the
        // tournament.
        waitUntil(() -> tournaments.rulesDialog != null && tournaments.rulesDialog.isShowing());
        tap(tournaments.rulesDialog.continueButton);
    }

    @Test
    public void tournamentsListThenOpenTheTournamentTable() {
        pickTournamentCity(openTournaments(), 1);
        Intent started = waitForStarted(TournamentBlackjackActivity.class);
        // Tournament tables run on the second game server, so the started intent carries that
        // server's port.
        GameServerResponse server = CommonApplication.getInstance().getSecondGameServerResponse();
        assertEquals(server.port, started.getIntExtra(menu.getString(R.string.port), -1));
    }

    @Test
    public void tournamentRulesButtonShowsTheRules() {
        ExploreDialog.ExploreTournaments tournaments = openTournaments();
        tap(menu.exploreDialog.extraButton);
        waitUntil(() -> tournaments.rulesDialog != null && tournaments.rulesDialog.isShowing());
        // The rules text is a Spanned, so it reaches the view formatted and not as plain text.
        assertTrue(tournaments.rulesDialog.rulesText1.getText() instanceof android.text.Spanned);
        tap(tournaments.rulesDialog.exitButton);
        // Exiting the rules clears rulesDialog back to null, not only hiding it.
        waitUntil(() -> tournaments.rulesDialog == null);
    }

    @Test
    public void tooFewChipsForATournamentOffersItsTickets() {
        ExploreDialog.ExploreTournaments tournaments = openTournaments();
        // The last tournament type costs more than a new guest's chips and comes with no tickets;
        // the two asserts below check both preconditions.
        int last = tournaments.tournamentTypes.size() - 1;
        BlackjackTournamentType type = (BlackjackTournamentType) tournaments.tournamentTypes.get(last);
        assertTrue(chips() < type.buyinAmount);
        assertEquals(0, type.ticketsNumber);
        pickTournamentCity(tournaments, last);
        waitUntil(() -> Screens.dialog(YesNoDialog.class) != null);
        // Yes on the prompt starts the purchase of the tournament's ticket product.
        tap(Screens.dialog(YesNoDialog.class).yesButton);
        String product = type.ticketProduct.googleCheckoutPricePointResponse.mixed_price_point_id;
        waitUntil(() -> BillingClientLifecycle.pendingSkus.contains(product));
        // The store is never paid, so no ticket comes and no tournament starts.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void leaguesInfoOpensTheTutorialAndNextLeadsThroughItsPages() {
        // The leagues panel is tapped only after the ladder state has loaded.
        waitUntil(() -> menu.ladderUserState != null);
        tap(menu.leaguesPanel.getSmallPanel());
        tap(menu.leaguesPanelView.findViewById(R.id.leagues_mm_lBig_infoBtn));
        waitUntil(() -> menu.leaguesTutorialDialog != null && menu.leaguesTutorialDialog.isShowing());
        LeaguesTutorialDialog tutorial = menu.leaguesTutorialDialog;
        // Each page's words, read as the page comes on screen.
        TextView[][] words = {{tutorial.page01View.leagueSystemWord, tutorial.page01View.playAtTheTablesWord},
                {tutorial.page02View.climbTheRankText},
                {tutorial.page03View.competeText, tutorial.page03View.currentRankBubble, tutorial.page03View.currentPointsBubble,
                        tutorial.page03View.promotionBubble, tutorial.page03View.safeBubble, tutorial.page03View.demotionBubble},
                {tutorial.page04View.howToEarnText}, {tutorial.page05View.playersDistributionWord}};
        // Each flag records that its page's words were checked on the page's first visit, since a
        // page can come on screen again later.
        boolean[] read = new boolean[words.length];
        // Next pages on; on the leagues list it first scrolls to the last league, and the last page closes.
        for (int taps = 0; taps < 10 && tutorial.isShowing(); taps++) {
            int page = tutorial.viewFlipper.getDisplayedChild();
            for (TextView word : read[page] ? new TextView[0] : words[page]) {
                assertTrue(word.isShown() && word.getText().length() > 0);
            }
            read[page] = true;
            tap(tutorial.btnNavRight);
            // A second of looper time lets the flip to the next page finish before the page is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(!tutorial.isShowing());
        // All five pages must have been read, and the last Next must have closed the tutorial.
        assertTrue(read[0] && read[1] && read[2] && read[3] && read[4]);
    }

    @Test
    public void leagueRewardIsShownAtTheMenuAndCollected() {
        MainResponse main = CommonApplication.getInstance().getMainResponse();
        // Chips won at a table, as the game server books them, earn league points.
        GameServer.accounts.book(main.general_uid, 1000, main.level);
        // The menu is reopened so that it loads the league state, reward included, after the
        // booking.
        openMenuWith(main.access_code);
        waitUntil(() -> menu.leaguesPopupDialog != null && menu.leaguesPopupDialog.isShowing());
        long before = chips();
        long reward = ((MainResponse_9) CommonApplication.getInstance().getSpecialMainResponse()).leagueReward.rewardAmount;
        tap(menu.leaguesPopupDialog.btnCollectPrize);
        // The reward must be positive, so an empty reward cannot pass with the balance unchanged.
        waitUntil(() -> chips() == before + reward && reward > 0);
    }

    /** Opens the private tables from the explore dialog, as the user does. */
    private ExploreDialog openPrivateTables() {
        tap(menu.exploreButton);
        waitUntil(() -> menu.exploreDialog != null && menu.exploreDialog.isShowing());
        ExploreDialog explore = menu.exploreDialog;
        tap(explore.privateTablesButton);
        // The list only gets children once the platform has answered with the private tables.
        waitUntil(() -> explore.privateTablesList.getChildCount() > 0);
        return explore;
    }

    /** The row of a table that shows it is free to book. */
    private static View availableRow(ExploreDialog explore) {
        // Rows are matched by their visible "AVAILABLE" text, and the first free one is taken.
        for (int i = 0; i < explore.privateTablesList.getChildCount(); i++) {
            View row = explore.privateTablesList.getChildAt(i);
            if (hasText(row, "AVAILABLE")) {
                return row;
            }
        }
        throw new AssertionError("no free table");
    }

    /** Books a free table by taps and answers its id. */
    private int bookAPrivateTable(ExploreDialog explore) {
        View row = availableRow(explore);
        // The table id is read from the row's table label before the row is tapped.
        int tableId = Integer.parseInt(((TextView) row.findViewById(R.id.table)).getText().toString());
        tap(row);
        confirmPrompt();
        // The info view appears only after the booking went through.
        waitUntil(() -> explore.tableInfoView.getVisibility() == View.VISIBLE);
        return tableId;
    }

    /** Taps the play button of the diamond or password prompt that is on screen. */
    private static void confirmPrompt() {
        Dialog[] prompt = new Dialog[1];
        // The dialog found inside the lambda is stored in the array so it can be tapped
        // afterwards.
        waitUntil(() -> (prompt[0] = showing(PrivateTablesDiamondOrPasswordEnterDialog.class)) != null);
        tap(prompt[0].findViewById(R.id.dialogPassEnterPT_parentPlayBtn));
    }

    /** The dialog of this type on screen, or null. */
    private static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing counts, since the shadow list also keeps dialogs
            // that were dismissed.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private long diamonds() {
        return CommonApplication.getInstance().getMainResponse().diamonds;
    }

    @Test
    public void privateTableIsBookedExtendedAndPlayed() {
        ExploreDialog explore = openPrivateTables();
        long start = diamonds();
        int tableId = bookAPrivateTable(explore);
        long booked = diamonds();
        // Booking costs diamonds, so the balance must fall.
        assertTrue(booked < start);
        long release = explore.exploreTables.privateTables.ownTable.estimatedReleaseTimestamp;
        tap(explore.extendReservationButton);
        confirmPrompt();
        // Extending costs more diamonds and pushes the estimated release time later.
        waitUntil(() -> diamonds() < booked && explore.exploreTables.privateTables.ownTable.estimatedReleaseTimestamp > release);
        tap(explore.playButton);
        Intent table = waitForStarted(BlackjackActivity.class);
        assertEquals(tableId, table.getLongExtra(menu.getString(R.string.tableId), -1));
    }

    /** Waits until the dialog can be left: the fresh cities have come in and their intro has ended. */
    private void waitForCitiesIntro(ExploreDialog explore, Object cachedCities) {
        // The fresh cities replace the cached ones, and the dialog can be left only once their
        // intro animator has stopped.
        waitUntil(() -> explore.citiesResponse != cachedCities && !explore.exploreTables.introAnimator.isStarted());
    }

    /** Confirms the prompt, then closes the tables and leaves the dialog before the platform answers. */
    private void confirmThenLeave(ExploreDialog explore) {
        // Every step runs while this thread holds the PlatformServer class monitor, so no step
        // inside may wait on work that needs the same monitor.
        synchronized (PlatformServer.class) {
            confirmPrompt();
            tap(explore.closeButton);
            waitUntil(() -> explore.privateTablesRoot.getVisibility() == View.GONE);
            tap(explore.exitButton);
            waitUntil(() -> menu.exploreDialog == null);
        }
    }

    @Test
    public void privateTableExtendedAsTheExploreDialogClosesCountsTheExtension() {
        waitUntil(() -> menu.exploreCitiesResponse != null);
        Object cached = menu.exploreCitiesResponse;
        ExploreDialog explore = openPrivateTables();
        bookAPrivateTable(explore);
        long booked = diamonds();
        waitForCitiesIntro(explore, cached);
        tap(explore.extendReservationButton);
        confirmThenLeave(explore);
        // The extension is charged after the dialog has closed, and a toast confirms it.
        waitUntil(() -> diamonds() < booked);
        assertTrue(hasText(ShadowToast.getLatestToast().getView(), "Your table remaining time\nhas been extended successfully!"));
    }

    @Test
    public void privateTableInviteAcceptedAsTheExploreDialogClosesJoinsTheTable() {
        // The menu user books a free table; another player, given its code, accepts it from the tables.
        BjPrivateTableResponse free = new GetPrivateTablesRequest().call().first.privateTables.stream().filter(t -> t.available).findFirst().get();
        BjPrivateTableResponse booked = new BookPrivateTableRequest(free.tableId).call().first.privateTables.stream()
                .filter(t -> t.tableId == free.tableId).findFirst().get();
        LoginResponse friend = otherPlayer();
        // The menu is reopened with the other player's code, so from here the menu is that
        // player's.
        openMenuWith(friend.access_code);
        // The wait ends only once the main response belongs to the other player and the cities
        // have loaded.
        waitUntil(() -> CommonApplication.getInstance().getMainResponse().general_uid == friend.guid && menu.exploreCitiesResponse != null);
        Object cached = menu.exploreCitiesResponse;
        ExploreDialog explore = openPrivateTables();
        waitForCitiesIntro(explore, cached);
        long diamonds = diamonds();
        for (int i = 0; i < explore.privateTablesList.getChildCount(); i++) {
            View row = explore.privateTablesList.getChildAt(i);
            if (hasText(row, String.valueOf(booked.tableId))) {
                tap(row);
            }
        }
        Dialog[] prompt = new Dialog[1];
        waitUntil(() -> (prompt[0] = showing(PrivateTablesDiamondOrPasswordEnterDialog.class)) != null);
        ((PrivateTablesDiamondOrPasswordEnterDialog) prompt[0]).passwordEditText.setText(booked.invitationCode);
        confirmThenLeave(explore);
        Intent table = waitForStarted(BlackjackActivity.class);
        assertEquals(booked.tableId, table.getLongExtra(menu.getString(R.string.tableId), -1));
        // Joining through the invitation also costs the other player diamonds.
        assertTrue(diamonds() < diamonds);
    }

    /** Logs in a second player (another device) and answers with its login. */
    private LoginResponse otherPlayer() {
        Constants.UDID = UUID.randomUUID().toString();
        return new GuestLoginRequest().call().first;
    }

    /** Rows of the first list (ListView or RecyclerView) in the view tree. */
    static int listCount(View view) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            return ((AdapterView<?>) view).getAdapter().getCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int count = listCount(((ViewGroup) view).getChildAt(i));
                if (count >= 0) {
                    return count;
                }
            }
        }
        return -1;
    }

    /** The first row of the list view with this id in the dialog. */
    private static View firstRow(Dialog dialog, int listId) {
        ViewGroup list = dialog.findViewById(listId);
        waitUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void privateTableInviteReachesAFriendWhoJoinsFromTheInbox() {
        LoginResponse friend = otherPlayer();
        // The friend request is sent from the menu user to the new player, so that player appears
        // in the invite list.
        new GetGeneralUserProfileStatisticsAllRequest(RequestType.ADD_FRIEND, friend.guid).call();
        ExploreDialog explore = openPrivateTables();
        int tableId = bookAPrivateTable(explore);
        tap(explore.sendKeyButton);
        waitUntil(() -> showing(InviteFriendsToPrivateTableDialog.class) != null);
        Dialog invite = showing(InviteFriendsToPrivateTableDialog.class);
        // The first friend row is selected before the invites are sent.
        tap(firstRow(invite, R.id.intiveFriendsPT_listView));
        tap(invite.findViewById(R.id.intiveFriendsPT_btnSendInvites));
        waitUntil(() -> ShadowToast.getLatestToast() != null && hasText(ShadowToast.getLatestToast().getView(), "Invites are sent!"));

        // The friend opens the game, reads the invitation in the inbox and follows it.
        openMenuWith(friend.access_code);
        // The friend's diamond balance is read only once the menu's response is the friend's, so
        // the comparison below is on the right account.
        waitUntil(() -> CommonApplication.getInstance().getMainResponse().general_uid == friend.guid);
        long diamonds = diamonds();
        tap(menu.findViewById(R.id.mm_inbox));
        waitUntil(() -> menu.inboxDialog != null && menu.inboxDialog.isShowing());
        // d8 on the first inbox row opens its thread, and the wait below checks that the adapter
        // switched to ThreadListAdapter.
        tap(firstRow(menu.inboxDialog, com.brisaro.common.R.id.c5).findViewById(com.brisaro.common.R.id.d8));
        waitUntil(() -> ((ListView) menu.inboxDialog.findViewById(com.brisaro.common.R.id.c5)).getAdapter() instanceof ThreadListAdapter);
        // The reply button on the invitation follows it, which opens the table's password or
        // diamond prompt.
        tap(firstRow(menu.inboxDialog, com.brisaro.common.R.id.c5).findViewById(com.brisaro.common.R.id.message_list_item_reply_button));
        confirmPrompt();
        Intent table = waitForStarted(BlackjackActivity.class);
        assertEquals(tableId, table.getLongExtra(menu.getString(R.string.tableId), -1));
        assertTrue(diamonds() < diamonds);
    }

    /** Another player who is the menu user's friend (both asked): answers with its login. */
    private LoginResponse friend() {
        // The menu user is read before otherPlayer changes the UDID, so me still refers to the
        // menu's account.
        MainResponse me = CommonApplication.getInstance().getMainResponse();
        LoginResponse other = otherPlayer();
        // Each side asks the other, which makes the two players friends.
        new GetGeneralUserProfileStatisticsAllRequest(me.access_code, RequestType.ADD_FRIEND, other.guid).call();
        new GetGeneralUserProfileStatisticsAllRequest(other.access_code, RequestType.ADD_FRIEND, me.general_uid).call();
        return other;
    }

    @Test
    public void inboxThreadIsReadAndTheReplyReachesTheOtherPlayer() {
        LoginResponse friend = friend();
        // The friend writes to the menu user, and the message is sent with the friend's access
        // code.
        new SendPrivateMessageRequest(CommonApplication.getInstance().getMainResponse().general_uid, "hello", friend.access_code).call();
        tap(menu.findViewById(R.id.mm_inbox));
        waitUntil(() -> menu.inboxDialog != null && menu.inboxDialog.isShowing());
        ListView list = menu.inboxDialog.findViewById(com.brisaro.common.R.id.c5);
        waitUntil(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0));
        // Tapping the thread swaps the adapter to ThreadListAdapter, which shows the message text.
        waitUntil(() -> list.getAdapter() instanceof ThreadListAdapter && hasText(list, "hello"));
        ((DialogEditText) menu.inboxDialog.findViewById(com.brisaro.common.R.id.b5)).setText("hi back");
        // g5 sends what was typed into b5.
        tap(menu.inboxDialog.findViewById(com.brisaro.common.R.id.g5));
        waitUntil(() -> hasText(list, "hi back"));
        // The reply must be the last message of the friend's first thread.
        List<PrivateMessageResponse> messages = new GetInboxRequest(friend.access_code).call().first.privateMessageThreadsResponse.get(0).privateMessagesResponse;
        assertEquals("hi back", messages.get(messages.size() - 1).message);
    }

    @Test
    public void friendRequestFromAProfileIsListedInFriends() {
        long other = otherPlayer().guid;
        menu.createPlayerDialogFull();
        // The other player's profile is loaded into the dialog through the menu's own executor, as
        // the menu would do it.
        MainMenuActivity.getExecutorService(menu).submit(menu.new GetGeneralUserProfileStatistics2Runnable(other, menu.userProfileDialog));
        waitUntil(() -> menu.userProfileDialog.isShowing());
        menu.userProfileDialog.notifyAddFriend();
        // Adding the friend leaves the request pending until the other player answers.
        waitUntil(() -> menu.userProfileDialog.profile.friendship_status == FriendshipStatus.FRIEND_REQUEST_PEDDING);
        menu.userProfileDialog.dismiss();
        tap(menu.findViewById(R.id.mm_friends));
        waitUntil(() -> menu.friendsDialog != null && listCount(menu.friendsDialog.getWindow().getDecorView()) >= 1);
    }

    @Test
    public void friendRequestAcceptedThenTheFriendRemoved() {
        LoginResponse other = otherPlayer();
        // The other player asks the menu user, so the request shows up on the menu side.
        new GetGeneralUserProfileStatisticsAllRequest(other.access_code, RequestType.ADD_FRIEND, CommonApplication.getInstance().getMainResponse().general_uid).call();
        tap(menu.findViewById(R.id.mm_friends));
        waitUntil(() -> menu.friendsDialog != null && menu.friendsDialog.isShowing());
        ListView list = menu.friendsDialog.findViewById(com.brisaro.common.R.id.friends_list);
        // The request between its two section headers.
        waitUntil(() -> list.getChildCount() == 3);
        // X3 on the request row accepts it, after which the other player lists exactly one friend
        // with FRIENDS status.
        tap(list.getChildAt(1).findViewById(com.brisaro.common.R.id.X3));
        waitUntil(() -> friendsOf(other).size() == 1 && friendsOf(other).get(0).friendship_status == FriendshipStatus.FRIENDS);
        waitUntil(() -> list.getChildCount() == 1);
        // j4 on the only remaining row removes the friend, which empties both lists.
        tap(list.getChildAt(0).findViewById(com.brisaro.common.R.id.j4));
        waitUntil(() -> friendsOf(other).isEmpty() && list.getChildCount() == 0);
    }

    private static List<GeneralUserProfileResponse> friendsOf(LoginResponse player) {
        return new GetUserListRequest("friends", player.access_code).call().first;
    }

    @Test
    public void giftSentToAFriendIsCollectedByTheFriend() {
        LoginResponse friend = friend();
        long before = new GetUserBalanceRequest(friend.access_code).call().first.chips;
        tap(menu.findViewById(R.id.mm_gifts));
        waitUntil(() -> menu.socialGiftsDialog != null && menu.socialGiftsDialog.isShowing());
        // D4 opens the send view of the gifts dialog.
        tap(menu.socialGiftsDialog.findViewById(com.brisaro.common.R.id.D4));
        // The friend's row, all rows ticked.
        ListView friends = menu.socialGiftsDialog.findViewById(com.brisaro.common.R.id.G4);
        waitUntil(() -> friends.getChildCount() == 1);
        // C4 sends the gift to the ticked friend.
        tap(menu.socialGiftsDialog.findViewById(com.brisaro.common.R.id.C4));
        waitUntil(() -> !new GetSocialGiftsRequest(friend.access_code).call().first.socialGiftsResponse.isEmpty());
        // The friend collects the gift directly at the platform, and the balance must rise by
        // exactly SOCIAL_GIFT_CHIPS.
        new CollectSocialGiftsRequest(friend.access_code, -1).call();
        assertEquals(before + PlatformServer.SOCIAL_GIFT_CHIPS, new GetUserBalanceRequest(friend.access_code).call().first.chips);
    }

    @Test
    public void collectingAGiftFromAFriendAddsItsChips() {
        long me = CommonApplication.getInstance().getMainResponse().general_uid;
        long before = chips();
        // Another player sends the menu user 100 chips.
        new SendSocialGiftsRequest(otherPlayer().access_code, Collections.singletonList(me), 100).call();
        tap(menu.findViewById(R.id.mm_gifts));
        waitUntil(() -> menu.socialGiftsDialog != null && menu.socialGiftsDialog.canCollect());
        // o4 collects the gift, and the chips must rise by exactly 100.
        tap(menu.socialGiftsDialog.findViewById(com.brisaro.common.R.id.o4));
        waitUntil(() -> chips() == before + 100);
    }

    @Test
    public void profileShowsTheUsersProfile() {
        tap(menu.findViewById(R.id.mm_profile));
        waitUntil(() -> menu.userProfileDialog != null && menu.userProfileDialog.isShowing());
    }

    @Test
    public void vipShowsTheLoyaltyDialog() {
        tap(menu.findViewById(R.id.mm_vip));
        waitUntil(() -> menu.vipLoyaltyDialog != null && menu.vipLoyaltyDialog.isShowing());
    }

    @Test
    public void mysteryBoxSellsItsCurrentBox() {
        // The pending SKUs are cleared so only the box's purchase can satisfy the wait.
        BillingClientLifecycle.pendingSkus.clear();
        tap(menu.findViewById(R.id.mm_mystery_box));
        waitUntil(() -> menu.mysteryBoxDialog != null && menu.mysteryBoxDialog.isShowing());
        View box = menu.mysteryBoxDialog.findViewById(com.brisaro.common.R.id.g8);
        // The box takes clicks only once its listener is set.
        waitUntil(box::hasOnClickListeners);
        tap(box);
        waitUntil(() -> !BillingClientLifecycle.pendingSkus.isEmpty());
    }

    @Test
    public void hourlyClaimsPastFiveInARowBringTheMegaBonusAndItsWheel() {
        // Seven hourly claims in a row are recorded, so the next claim brings the mega bonus.
        PlatformServer.setHourlyRowClaims(CommonApplication.getInstance().getMainResponse().access_code, 7);
        tap(menu.findViewById(R.id.mm_hourly_bonus));
        waitUntil(() -> menu.megaBonusDialog != null && menu.megaBonusDialog.isShowing());
        // x6 in the mega-bonus dialog starts the lucky wheel.
        tap(menu.megaBonusDialog.findViewById(com.brisaro.common.R.id.x6));
        waitForStarted(LuckyWheelActivity.class);
    }

    /** The chest a tap reaches: the video-reward panel's top view that takes clicks (over it, its particles). */
    private View chest() {
        // The search starts with the last child, the topmost in drawing order, so it finds the
        // view a tap would reach.
        for (int i = menu.videoRewardPanel.getChildCount() - 1; ; i--) {
            if (menu.videoRewardPanel.getChildAt(i).hasOnClickListeners()) {
                return menu.videoRewardPanel.getChildAt(i);
            }
        }
    }

    @Test
    public void videoRewardChestPlaysTheVideoThenItsRewardRaisesChips() {
        waitUntil(() -> menu.videoRewardView != null && menu.videoRewardView.getMyState() == VideoRewardView.MyState.READY_TO_PLAY);
        long before = chips();
        tap(chest());
        // The claim is pending at the platform as well as on the view before the second tap.
        waitUntil(() -> menu.videoRewardView.getMyState() == VideoRewardView.MyState.READY_TO_CLAIM
                && new GetPopupItemRequest("get").call().first.pendingClaims > 0);
        // The second tap on the chest claims the reward.
        tap(chest());
        waitUntil(() -> chips() > before);
    }

    @Test
    public void luckyWheelLoadsItsPointsThenOpens() {
        tap(menu.findViewById(R.id.mm_lucky_wheel));
        waitForStarted(LuckyWheelActivity.class);
        assertNotNull(CommonApplication.getInstance().getLuckyWheelWinningPointsResponse());
    }

    @Test
    public void scratchLoadsTheCardsThenOpens() {
        tap(menu.findViewById(R.id.mm_scratch));
        waitForStarted(com.brisaro.common.activities.ScratchActivity.class);
        assertNotNull(CommonApplication.getInstance().getScratchesResponse());
    }

    @Test
    public void settingsAndAvatarOpenFromTheMenu() {
        tap(menu.findViewById(R.id.mm_settings));
        waitForStarted(SettingsActivity.class);
        tap(menu.findViewById(R.id.mm_avatar));
        waitForStarted(com.brisaro.common.activities.AvatarBuilderActivity.class);
    }

    @Test
    public void unknownAccessCodeGoesBackToLogin() {
        openMenuWith("not-an-access-code");
        // An unknown access code makes the menu start the login screen.
        waitForStarted(LoginActivity.class);
    }

    @Test
    public void maintenanceStopsQuickPlayWithItsMessage() {
        // gameServerStatus is static, so finally puts it back to STARTED and later tests are not
        // affected.
        PlatformServer.gameServerStatus = "MAINTENANCE";
        try {
            tap(menu.playButton);
            waitUntil(() -> dialogShows(menu.getString(R.string.server_in_maintance_message)));
            assertNull(shadowOf(menu).getNextStartedActivity());
        } finally {
            PlatformServer.gameServerStatus = "STARTED";
        }
    }

    @Test
    public void notEnoughChipsForAnyTableOpensTheChipsStore() {
        // With zero chips no table can be afforded.
        PlatformServer.setChips(CommonApplication.getInstance().getMainResponse().access_code, 0);
        tap(menu.playButton);
        // Either the chips store or an offer dialog counts as the store being opened.
        waitUntil(() -> (menu.buyChipsDiamondsDialog != null && menu.buyChipsDiamondsDialog.isShowing())
                || (menu.offerDialog != null && menu.offerDialog.isShowing()));
    }

    @Test
    public void videoRewardChestIsShownOnceForTheNextVideoAfterAClaim() {
        waitUntil(() -> menu.videoRewardView != null && menu.videoRewardView.getMyState() == VideoRewardView.MyState.READY_TO_PLAY);
        tap(chest());
        waitUntil(() -> menu.videoRewardView.getMyState() == VideoRewardView.MyState.READY_TO_CLAIM
                && new GetPopupItemRequest("get").call().first.pendingClaims > 0);
        tap(chest());
        waitUntil(() -> menu.videoRewardView.getMyState() == VideoRewardView.MyState.READY_TO_PLAY);
        // Past the claim's chest opening and fade-out, about three seconds.
        for (int frames = 0; frames < 50; frames++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        int inSight = 0;
        for (int i = 0; i < menu.videoRewardPanel.getChildCount(); i++) {
            View child = menu.videoRewardPanel.getChildAt(i);
            if (child.hasOnClickListeners() && child.getAlpha() > 0) {
                inSight++;
            }
        }
        // Exactly one clickable child may still be visible, and it must be the chest at full
        // opacity.
        assertEquals(1, inSight);
        assertEquals(1f, chest().getAlpha(), 0f);
    }

    @Test
    public void ownProfileShowsItsStatisticsAfterAnotherPlayersReportTab() {
        long other = otherPlayer().guid;
        menu.createPlayerDialogFull();
        MainMenuActivity.getExecutorService(menu).submit(menu.new GetGeneralUserProfileStatistics2Runnable(other, menu.userProfileDialog));
        waitUntil(() -> menu.userProfileDialog.isShowing());
        // The report tab is opened on another player's profile first, so the self profile below
        // must switch back to the stats.
        tap(menu.userProfileDialog.reportTab);
        tap(menu.userProfileDialog.findViewById(com.brisaro.common.R.id.general_big_dialog_close));
        waitUntil(() -> !menu.userProfileDialog.isShowing());
        // The dialog takes no refresh within BUTTONS_CLICK_ENABLE_DELAY of the last one.
        long closed = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - closed > Constants.BUTTONS_CLICK_ENABLE_DELAY);
        tap(menu.findViewById(R.id.mm_profile));
        // Opening the profile from the menu button shows the user's own profile.
        waitUntil(() -> menu.userProfileDialog.isShowing() && menu.userProfileDialog.isSelf());
        // On the self profile the stats show, and the report container left by the earlier tab is
        // gone.
        assertEquals(View.VISIBLE, menu.userProfileDialog.statsContainer.getVisibility());
        assertEquals(View.GONE, menu.userProfileDialog.reportContainer.getVisibility());
    }
}
