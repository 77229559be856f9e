package com.brisaro.blackjack.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.BlackjackApplication;
import com.brisaro.blackjack.dialogs.BlackjackChatDialog;
import com.brisaro.blackjack.dialogs.BlackjackGiftsDialog;
import com.brisaro.blackjack.dialogs.InGameSettingsDialog;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.ingame.BettingPermittedEvent;
import com.brisaro.blackjack.events.ingame.DoubleBetActionEvent;
import com.brisaro.blackjack.events.ingame.InsurancePermittedEvent;
import com.brisaro.blackjack.events.ingame.InsuranceWinEvent;
import com.brisaro.blackjack.events.ingame.IncomingChatMessageEvent;
import com.brisaro.blackjack.events.ingame.PlayerHandsEvent;
import com.brisaro.blackjack.events.ingame.PlayingActionsPermittedEvent;
import com.brisaro.blackjack.events.ingame.RoundResultEvent;
import com.brisaro.blackjack.events.protocol.DoubleGameEvent;
import com.brisaro.blackjack.events.protocol.HitEvent;
import com.brisaro.blackjack.events.protocol.ProtocolEvent;
import com.brisaro.blackjack.events.protocol.SplitEvent;
import com.brisaro.blackjack.events.protocol.StandEvent;
import com.brisaro.blackjack.events.protocol.SurrenderEvent;
import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.blackjack.models.RecyclerChip;
import com.brisaro.blackjack.views.ingame.betting.BetsView;
import com.brisaro.blackjack.views.ingame.player_actions_bar.ActionButton;
import com.brisaro.blackjack.views.ingame.player_actions_bar.ChipsAdapter;
import com.brisaro.blackjack.views.ingame.seat.AvatarActionView;
import com.brisaro.blackjack.views.ingame.seat.BalanceTextView;
import com.brisaro.blackjack.views.ingame.seat.SeatView;
import com.brisaro.blackjack.views.ingame.table.MenuTopRight;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.feedfm.FeedFmInterface;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import eu.weldaria.games.R;
import host.Screens;
import standin.game.GameServer;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the game table (BlackjackActivity), played through its views against the stand-in
 * game and platform servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class BlackjackTableTest {
    /**
     * This is the table the screen joins and the table whose seats the game server is asked about.
     * The league tests also use a second table, 102.
     */
    private static final int TABLE = 101;
    /** The smallest chip the bet bar shows at first at this table (its chips run 25 to 1,000). */
    private static final long BET = 200;

    /**
     * Holds every event the screen publishes, in arrival order. open clears it, and some tests
     * clear it so that later waits see only newer events.
     */
    private final List<GameEvent> events = Collections.synchronizedList(new ArrayList<>());
    private BlackjackActivity table;
    /**
     * Kept so that the radio test can take the first screen through pause, stop and destroy before
     * it opens another.
     */
    private ActivityController<BlackjackActivity> controller;
    /**
     * Set by GameServer.start(0), which picks a free port; open passes it to the screen and Other
     * connects to it.
     */
    private int port;
    /**
     * The signed-up user's name, compared with the seat's name view and with the chat sender.
     */
    private String name;

    @BeforeClass
    public static void startPlatform() throws Exception {
        // The platform server is started once for the whole class; each setUp signs up a user
        // through it.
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
        GameServer.pace = 0.5;
        // While the choreographer is paused, frame callbacks run only as the main looper's clock
        // advances, and waitFor advances that clock step by step.
        ShadowChoreographer.setPaused(true);
        port = GameServer.start(0);
        // Waits until the application has built its HTTP client before any platform request is
        // made.
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        // Waits until the application's UDID equals the device's advertising id.
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        // Unique: a name taken by an earlier test is refused, and the table is then joined without an access code.
        name = "tabler" + UUID.randomUUID().toString().substring(0, 8);
        // call().first is the login response; its access code is used to fetch the profile below.
        LoginResponse login = new AbzorbaSignupRequest(name, "secret1", name + "@example.com").call().first;
        // The menu's profile, read as the game's own response class, as the menu stores it.
        String profile = new GetProfileRequest(login.access_code, false, null, false, true).call().first.second;
        MainResponse main = (MainResponse) CommonApplication.getGson().fromJson(profile, CommonApplication.getMainResponseClass());
        // The level is forced to 12, and the same object is then stored as both the main and the
        // special main response.
        main.level = 12;
        CommonApplication.getInstance().setMainResponse(main);
        CommonApplication.getInstance().setSpecialMainResponse(main);
        // The screen is opened only once the application reports a network connection.
        waitFor(() -> CommonApplication.isNetworkConnected() ? true : null);
        table = open();
    }

    @After
    public void tearDown() {
        // Closes the open screens and clears the radio that the radio test set, so the next test
        // starts without it.
        Screens.end();
        BlackjackApplication.feedFmInterface = null;
        GameServer.stop();
        GameServer.pace = 1;
    }

    @Test
    public void joinAndSitShowsMyNameAndBalanceInTheSeat() throws Exception {
        SeatView seat = sitDown();

        assertEquals(name, seat.avatar.nameView.getText().toString());
        BalanceTextView shown = waitFor(() -> {
            for (BalanceTextView b : views(table.parentLayout, BalanceTextView.class)) {
                if (b.getSeatIndex() == 0 && b.getText().toString().equals(FormatMoney.format(PlatformServer.START_CHIPS))) return b;
            }
            return null;
        });
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void aNaturalDealtShowsTheStackedCardsAndPaysThreeToTwo() throws Exception {
        sitDown();
        long start = balance();

        PlayerHandsEvent hands = playRound("1S 9H TC 8D");

        assertEquals("1S", hands.hands[0].cards.get(0).name);
        assertEquals("TC", hands.hands[0].cards.get(1).name);
        assertEquals(RoundResult.BLACKJACK, myResult().results[0]);
        waitFor(() -> shownBalance() == start + BET * 3 / 2 ? true : null);
    }

    @Test
    public void naturalAgainstTheDealersNaturalIsAPush() throws Exception {
        sitDown();
        long start = balance();

        playRound("1S 1H TC KD");

        assertEquals(RoundResult.PUSH, myResult().results[0]);
        waitFor(() -> shownBalance() == start ? true : null);
    }

    @Test
    public void doubleBetNextRoundBetsTwiceTheLastBet() throws Exception {
        sitDown();
        long start = balance();
        playRound("TS 9H 8C 8D");
        waitFor(() -> last(PlayingActionsPermittedEvent.class, e -> e.canStand));
        tapAction(StandEvent.class);
        // myResult returns the first matching result in the list, so the list is cleared to keep
        // the first round's events out of the second round's waits.
        myResult();
        events.clear();

        waitFor(() -> last(BettingPermittedEvent.class, e -> e.isPermitted && e.seatIndex == 0));
        tapAction(DoubleBetActionEvent.class);

        waitFor(() -> myHands(h -> h.hands.length > 0 && h.hands[0].cards.size() == 2));
        waitFor(() -> shownBalance() == start + BET - 2 * BET ? true : null);
    }

    @Test
    public void chipsOverTheTableLimitAreRefusedAndClearGivesTheChipsBack() throws Exception {
        sitDown();
        long start = balance();
        waitFor(() -> last(BettingPermittedEvent.class, e -> e.isPermitted && e.seatIndex == 0));

        // 500 of the table's 1,000: the 1,000 chip shows dimmed, and a tap on it bets nothing.
        tapChip(500);
        // A background alpha below 255 marks the chip as dimmed, and tapChip would never accept
        // it.
        tap(waitFor(() -> chip(1000) != null && chip(1000).getBackground().getAlpha() < 255 ? chip(1000) : null));
        tap(waitFor(() -> {
            for (BetsView area : views(table.parentLayout, BetsView.class)) if (area.getSeatIndex() == 0) return area;
            return null;
        }));
        // The balance shows 1,000 taken only after the tap on the bet area, so that tap adds a
        // second 500; clear then returns the whole 1,000.
        waitFor(() -> shownBalance() == start - 1000 ? true : null);
        tap(waitFor(() -> seatButton(false, false)));
        waitFor(() -> shownBalance() == start ? true : null);
    }

    @Test
    public void hitThenStandWinsEvenMoney() throws Exception {
        sitDown();
        long start = balance();
        playRound("TS 9H 6C 8D 4C");
        waitFor(() -> last(PlayingActionsPermittedEvent.class, e -> e.canHit));

        tapAction(HitEvent.class);
        waitFor(() -> myHands(h -> h.hands[0].cards.size() == 3));
        tapAction(StandEvent.class);

        RoundResultEvent result = myResult();
        assertEquals(RoundResult.WIN, result.results[0]);
        assertEquals(BET, result.handsDelta.forIndex(0));
        waitFor(() -> shownBalance() == start + BET ? true : null);
    }

    @Test
    public void doubleDrawsOneCardForTwiceTheBet() throws Exception {
        sitDown();
        long start = balance();
        playRound("6C 9H 5D 8D TS");
        waitFor(() -> last(PlayingActionsPermittedEvent.class, e -> e.canDouble));

        tapAction(DoubleGameEvent.class);

        RoundResultEvent result = myResult();
        assertEquals(RoundResult.WIN, result.results[0]);
        assertEquals(2 * BET, result.handsDelta.forIndex(0));
        waitFor(() -> shownBalance() == start + 2 * BET ? true : null);
    }

    @Test
    public void surrenderGivesBackHalfTheBet() throws Exception {
        sitDown();
        long start = balance();
        playRound("TC 9H 6D TD");
        waitFor(() -> last(PlayingActionsPermittedEvent.class, e -> e.canSurrender));

        tapAction(SurrenderEvent.class);

        assertEquals(RoundResult.SURRENDER, myResult().results[0]);
        waitFor(() -> shownBalance() == start - BET / 2 ? true : null);
    }

    @Test
    public void splitPlaysTwoHands() throws Exception {
        sitDown();
        long start = balance();
        playRound("8C TH 8D 7S TC TD");
        waitFor(() -> last(PlayingActionsPermittedEvent.class, e -> e.canStand));

        tapAction(SplitEvent.class);
        waitFor(() -> myHands(h -> h.countNonEmptyHands() == 2));
        tapAction(StandEvent.class);
        waitFor(() -> myHands(h -> h.activeHand == 1));
        tapAction(StandEvent.class);

        RoundResultEvent result = myResult();
        assertEquals(RoundResult.WIN, result.results[0]);
        assertEquals(RoundResult.WIN, result.results[1]);
        waitFor(() -> shownBalance() == start + 2 * BET ? true : null);
    }

    @Test
    public void insuranceAgainstDealerBlackjackPaysTwoToOne() throws Exception {
        sitDown();
        long start = balance();
        playRound("TC 1H 9C TD");
        waitFor(() -> last(InsurancePermittedEvent.class, e -> e.permitted && e.seatIndex == 0));

        tap(waitFor(() -> seatButton(true, true)));

        RoundResultEvent result = myResult();
        assertEquals(RoundResult.LOSE, result.results[0]);
        waitFor(() -> last(InsuranceWinEvent.class, e -> e.isOwn));
        waitFor(() -> shownBalance() == start ? true : null);
    }

    @Test
    public void chatComesBackFromTheTable() throws Exception {
        sitDown();

        chat("hello table");

        IncomingChatMessageEvent chat = waitFor(() -> last(IncomingChatMessageEvent.class, e -> true));
        assertEquals("hello table", chat.message);
        assertEquals(name, chat.playerName);
    }

    @Test
    public void doneOnAnEmptyChatSendsNothing() throws Exception {
        sitDown();
        tap(waitFor(() -> table.chatButton.isShown() ? table.chatButton : null));
        BlackjackChatDialog dialog = waitFor(() -> Screens.dialog(BlackjackChatDialog.class));

        dialog.chatInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.chatInput.setText("after done");
        dialog.chatInput.onEditorAction(EditorInfo.IME_ACTION_DONE);

        waitFor(() -> last(IncomingChatMessageEvent.class, e -> e.message.equals("after done")));
        assertNull(last(IncomingChatMessageEvent.class, e -> e.message.isEmpty()));
    }

    @Test
    public void reconnectsAfterTheConnectionDropsAndKeepsTheSeat() throws Exception {
        sitDown();
        events.clear();

        GameServer.dropConnections();

        waitFor(() -> last(GameEvent.class, e -> e.getEventType() == GameEvent.EventType.CONNECTED));
        chat("back again");
        assertEquals("back again", waitFor(() -> last(IncomingChatMessageEvent.class, e -> true)).message);
        assertEquals(1, GameServer.seated(TABLE).length);
    }

    @Test
    public void standUpFreesTheSeat() throws Exception {
        sitDown();
        long me = CommonApplication.getInstance().getMainResponse().general_uid;
        assertEquals(me, GameServer.seated(TABLE)[0]);

        tapMenu(table, R.id.ingame_menu_balloon_standup);

        waitFor(() -> GameServer.seated(TABLE).length == 0 ? true : null);
    }

    @Test
    public void leavingBackToTheLobbyFreesTheSeatAndReturnsTheLobbyCode() throws Exception {
        sitDown();

        tapMenu(table, R.id.ingame_menu_balloon_exit);
        tapButton(waitFor(() -> Screens.dialog(GeneralMessageDialog.class)), R.string.back_to_lobby);

        waitFor(() -> table.isFinishing() ? true : null);
        assertEquals(6002, shadowOf(table).getResultCode());
        waitFor(() -> GameServer.seated(TABLE).length == 0 ? true : null);
    }

    @Test
    public void aGiftChosenAndSentArrivesOnTheSeatsForItsDiamonds() throws Exception {
        sitDown();
        new Other(1);
        SeatView other = waitFor(() -> seatOf(1));
        long diamonds = diamonds();

        tap(table.giftsButton);
        BlackjackGiftsDialog gifts = table.giftsDialog;
        // Before a gift is tapped, the preview must be hidden and fully transparent and the top
        // list must have rows.
        waitFor(() -> gifts.isShowing() && gifts.previewLayout.getVisibility() == View.INVISIBLE && gifts.previewLayout.getAlpha() == 0 && gifts.topItemsList.getChildCount() > 0 ? true : null);
        tapItem(gifts.topItemsList, 0);
        waitFor(() -> gifts.previewLayout.isShown() && gifts.giftTitle.getAlpha() == 1 && gifts.sendButton.isEnabled() ? true : null);
        tap(gifts.sendButton);

        waitFor(() -> other.giftView != null && other.giftView.getDrawable() != null ? true : null);
        // The first drop in diamonds is awaited, and then the drop must equal exactly twice the
        // selected gift's price.
        assertEquals(diamonds - 2 * gifts.selectedGift.price, (long) waitFor(() -> diamonds() < diamonds ? diamonds() : null));
    }

    @Test
    public void reportingAPlayerFromHisProfileWithAReasonIsConfirmed() throws Exception {
        sitDown();
        new Other(1);
        tap(waitFor(() -> seatOf(1)).avatar.avatarImage);
        UserProfileDialog profile = waitFor(() -> table.profileDialog != null && table.profileDialog.dialog().isShowing() ? table.profileDialog.dialog() : null);

        tap(profile.reportTab);
        tap(profile.reportButton);
        ReportUserDialog report = waitFor(() -> Screens.dialog(ReportUserDialog.class));
        report.reasonSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(report.submitButton);

        waitFor(() -> table.getString(R.string.y5).equals(com.brisaro.common.activities.SettingsJobTest.latestToast()) ? true : null);
    }

    @Test
    public void settingsOfANewInstallShowMusicSoundsAndDealerVoiceOn() throws Exception {
        tapMenu(table, R.id.ingame_menu_balloon_settings);

        InGameSettingsDialog settings = waitFor(() -> Screens.dialog(InGameSettingsDialog.class));
        assertTrue(settings.backgroundMusicCheckBox.isChecked());
        assertTrue(settings.soundEffectsCheckBox.isChecked());
        assertTrue(settings.dealerVoiceCheckBox.isChecked());
    }

    @Test
    public void radioOpensOnWifiForAnAccountGrantedIt() throws Exception {
        // Back to the menu, which sets the radio player up, on Wi-Fi; then the table again.
        controller.pause().stop().destroy();
        // The radio class is loaded by the name in a string resource and created with the "demo"
        // credentials.
        FeedFmInterface radio = (FeedFmInterface) Class.forName(table.getString(R.string.feedfm_class)).newInstance();
        radio.create(table.getApplicationContext(), "demo", "demo");
        waitFor(() -> radio.isPlayerAvailable() ? true : null);
        BlackjackApplication.feedFmInterface = radio;
        ConnectivityManager network = (ConnectivityManager) table.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Shadows a connected Wi-Fi network for the connectivity manager.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        table = open();

        tapMenu(table, R.id.ingame_menu_balloon_radio);

        View player = table.findViewById(R.id.feedFmFrameLayoutContainer);
        waitFor(() -> player.getVisibility() == View.VISIBLE && player.getAlpha() == 1 ? true : null);
        // The radio's player view must be the first child of the shown container.
        assertEquals(radio.getPlayerView(table), ((ViewGroup) player).getChildAt(0));
    }

    @Test
    public void leagueWidgetShowsWhereOthersPlayAndJoinsTheirTable() throws Exception {
        View row = otherPlayersLeagueRow();
        tap(row);
        View join = row.findViewById(R.id.leagues_ig_joinBtn);
        waitFor(() -> join.isShown() && join.getScaleX() == 1 ? true : null);
        tap(join);
        tapButton(waitFor(() -> Screens.dialog(GeneralMessageDialog.class)), R.string.yes);

        waitFor(() -> table.isFinishing() ? true : null);
        assertEquals(6008, shadowOf(table).getResultCode());
        assertEquals(102, shadowOf(table).getResultIntent().getIntExtra(table.getString(R.string.table_id_to_join), -1));
    }

    @Test
    public void aRowTappedAgainAfterTheJoinHintWentShowsTheJoinButtonAgain() throws Exception {
        View row = otherPlayersLeagueRow();
        View join = row.findViewById(R.id.leagues_ig_joinBtn);
        tap(row);
        waitFor(() -> join.isShown() && join.getScaleX() == 1 ? true : null);
        waitFor(() -> join.getVisibility() == View.GONE ? true : null);

        tap(row);

        waitFor(() -> join.isShown() && join.getScaleX() == 1 ? true : null);
        tap(join);
        waitFor(() -> Screens.dialog(GeneralMessageDialog.class));
    }

    // ---- helpers ----

    /** Another player sits at seat 1 and I sit down; the league strip, opened, shows his row. */
    private View otherPlayersLeagueRow() throws Exception {
        // The other player sits at table 102 while this user sits at table 101, so the league
        // strip lists him as playing elsewhere.
        Other other = new Other(102, 1);
        waitFor(() -> GameServer.seated(102).length == 1 ? true : null);
        sitDown();

        View strip = table.leaguesView.findViewById(R.id.leagues_ig_compactLayout);
        // A translationX of 0 means the strip has slid fully in before it is tapped open.
        waitFor(() -> strip.getTranslationX() == 0 ? true : null);
        tap(strip);
        return waitFor(() -> {
            for (TextView name : views(table.leaguesView, TextView.class)) {
                if (name.getId() == R.id.leagues_ig_itemName && name.isShown() && name.getText().toString().equals(other.name)) {
                    // The row is the parent of the name view that shows the other player's name.
                    return (View) name.getParent();
                }
            }
            return null;
        });
    }

    /**
     * Stacks the shoe (the fixed-deck dialog's SET_CARDS), taps the BET chip (the seat's balance
     * shows it taken) and the seat's deal button.
     */
    private PlayerHandsEvent playRound(String cards) throws Exception {
        // Seat 0 must be allowed to bet before the shoe is stacked and the chip is tapped.
        waitFor(() -> last(BettingPermittedEvent.class, e -> e.isPermitted && e.seatIndex == 0));
        // SET_CARDS is sent through the screen's own chain handler as an anonymous ProtocolEvent
        // whose message carries the card string.
        table.onChainEventOccurred(new ProtocolEvent(GameEvent.EventType.SET_CARDS) {
            @Override
            public BaseClientMessage buildMessage() {
                return new ClientInTableMessage(ClientAction.SET_CARDS, cards);
            }
        });
        // The balance is read before the chip, so the wait below proves the chip was taken.
        long before = balance();
        tapChip(BET);
        waitFor(() -> shownBalance() == before - BET ? true : null);
        tap(waitFor(() -> seatButton(true, false)));
        // The deal is complete once this user's first hand shows two cards.
        return waitFor(() -> myHands(h -> h.hands.length > 0 && h.hands[0].cards.size() == 2));
    }

    /** Taps the bet bar's chip of that value once it shows enabled (a chip tapped is bet). */
    private void tapChip(long value) throws Exception {
        // Full background alpha and a click listener are required; a dimmed chip never passes, so
        // tapping one would time out.
        tap(waitFor(() -> chip(value) != null && chip(value).getBackground().getAlpha() == 255 && chip(value).hasOnClickListeners() ? chip(value) : null));
    }

    /** The chip of that value where the bet bar shows it, or null. */
    private View chip(long value) {
        for (View b : views(table.parentLayout, View.class)) {
            if (b.getId() == R.id.b_chip && b.isShown()) {
                // The chip's parent is the list's item view, and that view's parent is the
                // RecyclerView. The item's adapter position indexes the adapter's chip list.
                RecyclerView list = (RecyclerView) b.getParent().getParent();
                int at = list.getChildAdapterPosition((View) b.getParent());
                // A position below 0 means the item view is not bound to a position, so it is
                // skipped.
                if (at >= 0 && ((RecyclerChip) ((ChipsAdapter) list.getAdapter()).chips.get(at)).chipValue() == value) return b;
            }
        }
        return null;
    }

    /** Taps the action button (hit, stand, double, split, surrender; x2 between rounds) once it shows enabled. */
    private void tapAction(Class<? extends GameEvent> action) throws Exception {
        tap(waitFor(() -> {
            for (ActionButton b : views(table.parentLayout, ActionButton.class)) {
                // The button is found by the class of its action event, and it must be shown,
                // enabled, clickable, at full scale and listening for clicks.
                if (action.isInstance(b.actionEvent) && b.isShown() && b.isEnabled() && b.isClickable() && b.getScaleX() == 1 && b.hasOnClickListeners()) return b;
            }
            return null;
        }));
    }

    /**
     * Seat 0's centre button (deal; insure in the insurance states) or side button (clear; no),
     * once it has come in for betting or for insurance, or null.
     */
    private View seatButton(boolean centre, boolean insurance) {
        AvatarActionView actions = views(seatOf(0), AvatarActionView.class).get(0);
        View b = centre ? actions.dealButton : actions.clearButton;
        // In insurance mode, any insurance state is accepted; otherwise, only BETTING counts.
        boolean state = insurance ? actions.state.isInInsuranceState() : actions.state == AvatarActionView.State.BETTING;
        // Returns null until the button is shown at full scale and full opacity, so callers keep
        // waiting on waitFor.
        return state && b.isShown() && b.getScaleX() == 1 && b.getAlpha() == 1 ? b : null;
    }

    /** Opens the chat (the chat button), types the text and taps send. */
    private void chat(String text) throws Exception {
        tap(waitFor(() -> table.chatButton.isShown() ? table.chatButton : null));
        BlackjackChatDialog dialog = waitFor(() -> Screens.dialog(BlackjackChatDialog.class));
        tap(dialog.chatInput);
        dialog.chatInput.setText(text);
        tap(dialog.sendButton);
    }

    /** Taps the dialog's button that shows this text. */
    private static void tapButton(Dialog dialog, int text) {
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
            // Buttons are matched by their resolved text. If none matches, the method fails at
            // once instead of timing out.
            if (b.getText().toString().equals(dialog.getContext().getString(text))) {
                tap(b);
                return;
            }
        }
        throw new AssertionError("no button " + dialog.getContext().getString(text));
    }

    private PlayerHandsEvent myHands(java.util.function.Predicate<PlayerHandsEvent> test) {
        // Only hands events flagged as this user's own are considered.
        return last(PlayerHandsEvent.class, e -> e.isOwn && test.test(e));
    }

    private RoundResultEvent myResult() throws Exception {
        // Unlike last, this scans from the oldest event and returns the first of this user's
        // results that holds at least one result. That is why tests playing two rounds clear the
        // list in between.
        return waitFor(() -> {
            synchronized (events) {
                for (GameEvent e : events) {
                    if (e instanceof RoundResultEvent && e.concernsMyself() && ((RoundResultEvent) e).countResults() > 0) {
                        return (RoundResultEvent) e;
                    }
                }
            }
            return null;
        });
    }

    /** The latest event of that class that passes the test. */
    private <E extends GameEvent> E last(Class<E> type, java.util.function.Predicate<E> test) {
        synchronized (events) {
            // Scanning backwards makes the newest match win.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (type.isInstance(events.get(i)) && test.test(type.cast(events.get(i)))) return type.cast(events.get(i));
            }
        }
        return null;
    }

    private long balance() throws Exception {
        // Waits for a positive shown balance, so a seat that truly held 0 would time out here.
        return waitFor(() -> shownBalance() > 0 ? shownBalance() : null);
    }

    /** What my seat's balance shows (0 before it shows one). */
    private long shownBalance() {
        for (BalanceTextView b : views(table.parentLayout, BalanceTextView.class)) {
            // Returns the lastBalance of the first balance view for seat 0.
            if (b.getSeatIndex() == 0) return b.lastBalance;
        }
        return 0;
    }

    /** The table screen as the menu starts it, once it has joined the table and its progress dialog is gone. */
    private BlackjackActivity open() throws InterruptedException {
        CommonApplication app = CommonApplication.getInstance();
        Intent intent = new Intent(app, BlackjackActivity.class);
        intent.putExtra(app.getString(R.string.address), GameServer.host());
        intent.putExtra(app.getString(R.string.port), port);
        intent.putExtra(app.getString(R.string.tableId), (long) TABLE);
        intent.putExtra(app.getString(R.string.gameServerId), 1);
        intent.putExtra(app.getString(R.string.seatsNum), 3);
        // Table limits of 10 to 1,000; the over-limit test relies on that 1,000 maximum.
        intent.putExtra(app.getString(R.string.minbet), 10L);
        intent.putExtra(app.getString(R.string.maxBet), 1000L);
        intent.putExtra(app.getString(R.string.table_type), 1);
        // Cleared before the screen is built, so the CONNECTED event awaited below belongs to this
        // screen.
        events.clear();
        controller = Screens.build(BlackjackActivity.class, intent).create();
        BlackjackActivity activity = controller.get();
        // Heard from before onStart, which starts the connection (a slow setup would let it connect unheard).
        activity.eventsCenter.registerForType(events::add, Arrays.asList(GameEvent.EventType.ANY));
        // Drives the activity through the rest of its start-up lifecycle.
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        // Returns once the screen has connected and its progress dialog has closed.
        waitFor(() -> last(GameEvent.class, e -> e.getEventType() == GameEvent.EventType.CONNECTED) != null && !activity.progressDialog.isShowing() ? true : null);
        return activity;
    }

    /** Taps seat 0's sit button once the seat shows it free to take, and waits until the seat shows me. */
    private SeatView sitDown() throws Exception {
        SeatView seat = waitFor(() -> {
            SeatView s = seatOf(0);
            // A shown sit label and a sit button at full scale with a listener mark the seat as
            // free to take.
            return s != null && s.sitTextView.isShown() && s.sitButton.getScaleX() == 1 && s.sitButton.hasOnClickListeners() ? s : null;
        });
        tap(seat.sitButton);
        // The seat counts as taken once its name view shows this user's name.
        waitFor(() -> seat.avatar.nameView.isShown() && name.equals(seat.avatar.nameView.getText().toString()) ? true : null);
        return seat;
    }

    /** The seat view of that seat once it shows a player. */
    private SeatView seatOf(int seat) {
        for (SeatView s : views(table.parentLayout, SeatView.class)) {
            // Seat 0 is returned even with no name, before this user sits; other seats are
            // returned only once they show a player's name.
            if (s.seatIndex == seat && (seat == 0 || s.avatar.nameView.getText().length() > 0)) return s;
        }
        return null;
    }

    /** Opens the table menu (top right) and taps one of its buttons. */
    static void tapMenu(InGameActivity table, int button) throws Exception {
        tap(table.menuTopRight.menuButton);
        View b = MenuTopRight.getBalloon(table.menuTopRight).findViewById(button);
        // Waits for the balloon to become fully opaque before tapping inside it.
        waitFor(() -> b.isShown() && MenuTopRight.getBalloon(table.menuTopRight).getAlpha() == 1 ? true : null);
        tap(b);
        // Idles the looper so that work posted by the click runs before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on an item of a list. */
    private static void tapItem(AdapterView<?> list, int index) {
        host.Taps.assertShown(list);
        View item = list.getChildAt(index);
        host.Taps.assertShown(item);
        // The tap lands at the centre of the item, in the list's coordinates; the down and up
        // events are 50 ms apart and form one tap.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long diamonds() {
        // Reads diamonds from the platform server rather than from the screen.
        return new GetUserBalanceRequest(CommonApplication.getInstance().getMainResponse().access_code).call().first.diamonds;
    }

    /** Another player, new to the platform: a client of the game server that sits at a table and answers its heartbeats. */
    private final class Other {
        /**
         * Uses a random name, because a name taken by an earlier run would be refused at signup.
         */
        final String name = "other" + UUID.randomUUID().toString().substring(0, 8);
        final PrintWriter out;

        Other(int seat) throws Exception {
            this(TABLE, seat);
        }

        Other(int tableId, int seat) throws Exception {
            LoginResponse user = new AbzorbaSignupRequest(name, "secret1", name + "@example.com").call().first;
            Socket socket = new Socket(GameServer.host(), port);
            out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Answers every line that contains HEARTBEAT. A read error, such as the socket closing
            // when the server stops, ends the thread silently.
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.contains("\"HEARTBEAT\"")) out.println("{\"action\":\"HEARTBEAT\"}");
                    }
                } catch (Exception ignored) {
                }
            });
            // As a daemon thread, the reader does not keep the JVM alive after the tests end.
            reader.setDaemon(true);
            reader.start();
            // Joins with the new user's access code and then sits at the given seat with 1,000.
            out.println("{\"action\":\"JOIN_TABLE\",\"accessCode\":\"" + user.access_code + "\",\"tableId\":" + tableId + "}");
            out.println("{\"action\":\"SIT_IN\",\"amount\":1000,\"seat\":" + seat + "}");
        }
    }

    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Each of the 600 tries advances the looper clock by 50 ms and then sleeps 20 ms of real
        // time. That allows up to 30 s of looper time and at least 12 s of real time before it
        // fails with "timed out".
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Walks the tree depth first, root included, and returns every view of the type in that order.
     */
    static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
