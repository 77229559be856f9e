package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import com.brisaro.blackjack.responses.BlackjackCityResponse;
import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.adapters.ThreadListAdapter;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest.RequestType;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.SendSocialGiftsRequest;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.OnlineUser;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.util.FormatMoney;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.game.GameServer;
import standin.platform.PlatformServer;

import java.time.Duration;
import java.util.Collections;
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

    private MainMenuActivity menu;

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
    public void openMenu() {
        // The menu runs endless animations; frames then come only as the tests move the clock.
        ShadowChoreographer.setPaused(true);
        waitUntil(() -> Constants.UDID != null && CommonApplication.getInstance().getHttpClient() != null && CommonApplication.isNetworkConnected());
        // A device of its own makes a new guest account, so each test starts from a fresh one.
        Constants.UDID = UUID.randomUUID().toString();
        Pair<LoginResponse, ?> login = new GuestLoginRequest().call();
        CommonApplication.getInstance().saveLoginResponse(login.first);
        openMenuWith(login.first.access_code);
        waitUntil(() -> CommonApplication.getInstance().getSecondaryMainResponse() instanceof MainResponse_9);
    }

    private void openMenuWith(String accessCode) {
        CommonApplication.getInstance().putString(CommonApplication.getInstance().getString(R.string.d), accessCode);
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    private Intent waitForStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void tap(View view) {
        Constants.BUTTONS_LAST_CLICK_TS = 0;
        view.performClick();
    }

    private long chips() {
        return CommonApplication.getInstance().getMainResponse().chips;
    }

    @Test
    public void fetchesAndSetsTheMainResponse() {
        MainResponse_9 main = (MainResponse_9) CommonApplication.getInstance().getMainResponse();
        assertTrue(main.access_code.length() > 0);
        assertNotNull(CommonApplication.getInstance().getGameServerResponse());
        assertEquals(FormatMoney.format(main.chips), ((TextView) menu.findViewById(R.id.mm_chips_text)).getText().toString());
    }

    @Test
    public void quickPlayOpensTheTableOnItsGameServer() {
        tap(menu.playButton);
        Intent table = waitForStarted(BlackjackActivity.class);
        GameServerResponse server = CommonApplication.getInstance().getGameServerResponse();
        assertEquals(server.ip, table.getStringExtra(menu.getString(R.string.address)));
        assertEquals(server.port, table.getIntExtra(menu.getString(R.string.port), -1));
    }

    @Test
    public void exploreTablesShowsCitiesThenACityThenJoinsATable() {
        tap(menu.exploreButton);
        waitUntil(() -> menu.exploreDialog != null && menu.exploreDialog.getCurrentVisibleType() == VisibleType.EXPLORE_CITES);
        BlackjackCityResponse city = menu.exploreCitiesResponse.cities.get(0);
        menu.exploreDialog.listener.onTableCitySelected(city);
        waitUntil(() -> menu.exploreDialog.getCurrentVisibleType() == VisibleType.EXPLORE_CITY);
        TableResponse_9 table = menu.exploreDialog.exploreTables.tablesAdapter.getTable(0);
        menu.exploreDialog.listener.onTableGoTo(table);
        Intent started = waitForStarted(BlackjackActivity.class);
        assertEquals(table.id, started.getLongExtra(menu.getString(R.string.tableId), -1));
    }

    @Test
    public void joinsATableById() {
        long tableId = GameServer.TABLES[1][0];
        Intent result = new Intent().putExtra(menu.getString(R.string.table_id_to_join), (int) tableId);
        menu.onActivityResult(131072, 6008, result);
        Intent started = waitForStarted(BlackjackActivity.class);
        assertEquals(tableId, started.getLongExtra(menu.getString(R.string.tableId), -1));
    }

    @Test
    public void joinsAFriendsTable() {
        OnlineUser friend = new OnlineUser();
        friend.setGame_server_id(CommonApplication.getInstance().getGameServerResponse().id);
        friend.setTable_id(3);
        friend.setSeats(5);
        friend.setMinBet(10);
        friend.setMaxBet(500);
        friend.setCityId(1);
        menu.joinFriendTable(friend);
        Intent started = waitForStarted(BlackjackActivity.class);
        assertEquals(3L, started.getLongExtra(menu.getString(R.string.tableId), -1));
    }

    @Test
    public void hourlyBonusAddsChips() {
        long before = chips();
        tap(menu.findViewById(R.id.mm_hourly_bonus));
        waitUntil(() -> chips() > before);
    }

    @Test
    public void dailyBonusClaimAddsChips() {
        long before = chips();
        tap(menu.findViewById(R.id.mm_daily_bonus));
        waitUntil(() -> menu.dailyBonusDialog != null && menu.dailyBonusDialog.isShowing());
        menu.dailyBonusDialog.findViewById(com.brisaro.common.R.id.R1).performClick();
        waitUntil(() -> chips() > before);
    }

    @Test
    public void buyChipsOpensTheStoreAndAnUnpaidPurchaseAddsNothing() {
        long before = chips();
        tap(menu.findViewById(R.id.mm_buy_chips));
        waitUntil(() -> menu.buyChipsDiamondsDialog != null && menu.buyChipsDiamondsDialog.isShowing());
        menu.buyThisItem(CommonApplication.getInstance().getChipsPricePoints().get(0), false);
        // The balance the platform answers after the purchase attempt is unchanged.
        MainResponse shown = CommonApplication.getInstance().getMainResponse();
        MainMenuActivity.getExecutorService(menu).submit(menu.getProfileDetailsRunnable);
        waitUntil(() -> CommonApplication.getInstance().getMainResponse() != shown);
        assertEquals(before, chips());
    }

    @Test
    public void tournamentsListThenOpenTheTournamentTable() {
        tap(menu.tournamentButton);
        waitUntil(() -> menu.exploreDialog != null && menu.exploreDialog.getCurrentVisibleType() == VisibleType.TOURNAMENTS);
        menu.exploreDialog.listener.onTournamentSelected((BlackjackTournamentType) menu.exploreDialog.exploreTournaments.tournamentTypes.get(1), 5);
        Intent started = waitForStarted(TournamentBlackjackActivity.class);
        GameServerResponse server = CommonApplication.getInstance().getSecondGameServerResponse();
        assertEquals(server.port, started.getIntExtra(menu.getString(R.string.port), -1));
    }

    @Test
    public void leaguesInfoOpensTheTutorialAndNextLeadsThroughItsPages() {
        waitUntil(() -> menu.ladderUserState != null);
        tap(menu.leaguesPanelView.findViewById(R.id.leagues_mm_lBig_infoBtn));
        waitUntil(() -> menu.leaguesTutorialDialog != null && menu.leaguesTutorialDialog.isShowing());
        LeaguesTutorialDialog tutorial = menu.leaguesTutorialDialog;
        // Next pages on; on the leagues list it first scrolls to the last league, and the last page closes.
        for (int taps = 0; taps < 10 && tutorial.isShowing(); taps++) {
            tap(tutorial.btnNavRight);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(!tutorial.isShowing());
    }

    @Test
    public void leagueRewardIsShownAtTheMenuAndCollected() {
        MainResponse main = CommonApplication.getInstance().getMainResponse();
        // Chips won at a table, as the game server books them, earn league points.
        GameServer.accounts.book(main.general_uid, 1000, main.level);
        openMenuWith(main.access_code);
        waitUntil(() -> menu.leaguesPopupDialog != null && menu.leaguesPopupDialog.isShowing());
        long before = chips();
        long reward = ((MainResponse_9) CommonApplication.getInstance().getSecondaryMainResponse()).leagueReward.rewardAmount;
        tap(menu.leaguesPopupDialog.btnCollectPrize);
        waitUntil(() -> chips() == before + reward && reward > 0);
    }

    /** Opens the private tables from the explore dialog, as the user does. */
    private ExploreDialog openPrivateTables() {
        tap(menu.exploreButton);
        waitUntil(() -> menu.exploreDialog != null && menu.exploreDialog.isShowing());
        ExploreDialog explore = menu.exploreDialog;
        tap(explore.privateTablesButton);
        waitUntil(() -> explore.privateTablesList.getChildCount() > 0);
        return explore;
    }

    /** The row of a table that shows it is free to book. */
    private static View availableRow(ExploreDialog explore) {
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
        int tableId = Integer.parseInt(((TextView) row.findViewById(R.id.table)).getText().toString());
        tap(row);
        confirmPrompt();
        waitUntil(() -> explore.tableInfoView.getVisibility() == View.VISIBLE);
        return tableId;
    }

    /** Taps the play button of the diamond or password prompt that is on screen. */
    private static void confirmPrompt() {
        Dialog[] prompt = new Dialog[1];
        waitUntil(() -> (prompt[0] = showing(PrivateTablesDiamondOrPasswordEnterDialog.class)) != null);
        prompt[0].findViewById(R.id.dialogPassEnterPT_parentPlayBtn).performClick();
    }

    /** The dialog of this type on screen, or null. */
    private static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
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
        assertTrue(booked < start);
        long release = explore.exploreTables.privateTables.ownTable.estimatedReleaseTimestamp;
        tap(explore.extendReservationButton);
        confirmPrompt();
        waitUntil(() -> diamonds() < booked && explore.exploreTables.privateTables.ownTable.estimatedReleaseTimestamp > release);
        tap(explore.playButton);
        Intent table = waitForStarted(BlackjackActivity.class);
        assertEquals(tableId, table.getLongExtra(menu.getString(R.string.tableId), -1));
    }

    /** Logs in a second player (another device) and answers with its login. */
    private LoginResponse otherPlayer() {
        Constants.UDID = UUID.randomUUID().toString();
        return (LoginResponse) new GuestLoginRequest().call().first;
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
        new GetGeneralUserProfileStatisticsAllRequest(RequestType.ADD_FRIEND, friend.guid).call();
        ExploreDialog explore = openPrivateTables();
        int tableId = bookAPrivateTable(explore);
        tap(explore.sendKeyButton);
        waitUntil(() -> showing(InviteFriendsToPrivateTableDialog.class) != null);
        Dialog invite = showing(InviteFriendsToPrivateTableDialog.class);
        tap(firstRow(invite, R.id.intiveFriendsPT_listView));
        tap(invite.findViewById(R.id.intiveFriendsPT_btnSendInvites));
        waitUntil(() -> ShadowToast.getLatestToast() != null && hasText(ShadowToast.getLatestToast().getView(), "Invites are sent!"));

        // The friend opens the game, reads the invitation in the inbox and follows it.
        openMenuWith(friend.access_code);
        waitUntil(() -> CommonApplication.getInstance().getMainResponse().general_uid == friend.guid);
        long diamonds = diamonds();
        tap(menu.findViewById(R.id.mm_inbox));
        waitUntil(() -> menu.inboxDialog != null && menu.inboxDialog.isShowing());
        tap(firstRow(menu.inboxDialog, com.brisaro.common.R.id.c5).findViewById(com.brisaro.common.R.id.d8));
        waitUntil(() -> ((ListView) menu.inboxDialog.findViewById(com.brisaro.common.R.id.c5)).getAdapter() instanceof ThreadListAdapter);
        tap(firstRow(menu.inboxDialog, com.brisaro.common.R.id.c5).findViewById(com.brisaro.common.R.id.message_list_item_reply_button));
        confirmPrompt();
        Intent table = waitForStarted(BlackjackActivity.class);
        assertEquals(tableId, table.getLongExtra(menu.getString(R.string.tableId), -1));
        assertTrue(diamonds() < diamonds);
    }

    @Test
    public void inboxShowsAMessageFromAnotherPlayer() {
        long me = CommonApplication.getInstance().getMainResponse().general_uid;
        new SendPrivateMessageRequest(me, "hello", otherPlayer().access_code).call();
        tap(menu.findViewById(R.id.mm_inbox));
        waitUntil(() -> menu.inboxDialog != null && listCount(menu.inboxDialog.getWindow().getDecorView()) == 1);
    }

    @Test
    public void friendRequestFromAProfileIsListedInFriends() {
        long other = otherPlayer().guid;
        menu.createPlayerDialogFull();
        MainMenuActivity.getExecutorService(menu).submit(menu.new GetGeneralUserProfileStatistics2Runnable(other, menu.userProfileDialog));
        waitUntil(() -> menu.userProfileDialog.isShowing());
        menu.userProfileDialog.notifyAddFriend();
        waitUntil(() -> menu.userProfileDialog.profile.friendship_status == FriendshipStatus.FRIEND_REQUEST_PEDDING);
        menu.userProfileDialog.dismiss();
        tap(menu.findViewById(R.id.mm_friends));
        waitUntil(() -> menu.friendsDialog != null && listCount(menu.friendsDialog.getWindow().getDecorView()) >= 1);
    }

    @Test
    public void collectingAGiftFromAFriendAddsItsChips() {
        long me = CommonApplication.getInstance().getMainResponse().general_uid;
        long before = chips();
        new SendSocialGiftsRequest(otherPlayer().access_code, Collections.singletonList(me), 100).call();
        tap(menu.findViewById(R.id.mm_gifts));
        waitUntil(() -> menu.socialGiftsDialog != null && menu.socialGiftsDialog.canCollect());
        menu.socialGiftsDialog.findViewById(com.brisaro.common.R.id.o4).performClick();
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
    public void mysteryBoxShowsItsDialog() {
        tap(menu.findViewById(R.id.mm_mystery_box));
        waitUntil(() -> menu.mysteryBoxDialog != null && menu.mysteryBoxDialog.isShowing());
    }

    @Test
    public void videoRewardChestIsSetUp() {
        waitUntil(() -> menu.videoRewardView != null);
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
        waitForStarted(LoginActivity.class);
    }

    @Test
    public void maintenanceStopsQuickPlayWithItsMessage() {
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
        PlatformServer.setChips(CommonApplication.getInstance().getMainResponse().access_code, 0);
        tap(menu.playButton);
        waitUntil(() -> (menu.buyChipsDiamondsDialog != null && menu.buyChipsDiamondsDialog.isShowing())
                || (menu.offerDialog != null && menu.offerDialog.isShowing()));
    }
}
