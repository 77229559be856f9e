package com.brisaro.blackjack.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brisaro.blackjack.dialogs.FixedDeckInGameDialog;
import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BetViewAction;
import com.brisaro.blackjack.events.ingame.BettingPermittedEvent;
import com.brisaro.blackjack.events.ingame.DealEvent;
import com.brisaro.blackjack.events.ingame.SelectChipEvent;
import com.brisaro.blackjack.events.protocol.InsuranceEvent;
import com.brisaro.blackjack.events.ingame.IncomingChatMessageEvent;
import com.brisaro.blackjack.events.ingame.PlayerHandsEvent;
import com.brisaro.blackjack.events.ingame.PlayingActionsPermittedEvent;
import com.brisaro.blackjack.events.ingame.RoundResultEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.events.protocol.DoubleGameEvent;
import com.brisaro.blackjack.events.protocol.HitEvent;
import com.brisaro.blackjack.events.protocol.SplitEvent;
import com.brisaro.blackjack.events.protocol.StandEvent;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;
import com.brisaro.blackjack.views.ingame.chat.ChatBubble;
import com.brisaro.blackjack.views.ingame.seat.SeatView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import eu.weldaria.games.R;
import standin.game.GameServer;
import standin.platform.PlatformServer;

import static org.junit.Assert.assertEquals;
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
    private static final int TABLE = 101;

    private final List<GameEvent> events = Collections.synchronizedList(new ArrayList<>());
    private BlackjackActivity table;
    private int port;
    private String name;

    @BeforeClass
    public static void startPlatform() throws Exception {
        String url = System.getProperty(Constants.PLATFORM_URL_PROPERTY);
        if (url == null) {
            System.setProperty(Constants.PLATFORM_URL_PROPERTY, "http://127.0.0.1:" + PlatformServer.start(0) + "/platform");
        } else {
            PlatformServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
        }
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        GameServer.pace = 0.2;
        port = GameServer.start(0);
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        name = "tabler" + System.nanoTime() % 100000;
        LoginResponse login = new AbzorbaSignupRequest(name, "secret1", name + "@example.com").call().first;
        MainResponse main = new MainResponse();
        main.access_code = login.access_code;
        main.general_uid = login.guid;
        main.name = name;
        main.level = 12;
        CommonApplication.getInstance().setMainResponse(main);
        CommonApplication.getInstance().setSecondaryMainResponse(main);
        // TODO(start): CommonApplication.initSystemServices fails at application start under
        // Robolectric, so the connectivity manager is never set; this runs it again.
        if (CommonApplication.getInstance().connectivityManager == null) {
            java.lang.reflect.Method init = CommonApplication.class.getDeclaredMethod("initSystemServices");
            init.setAccessible(true);
            CommonApplication.backgroundExecutor.submit(() -> init.invoke(CommonApplication.getInstance())).get();
        }
        waitFor(() -> CommonApplication.isNetworkConnected() ? true : null);
        table = open();
    }

    @After
    public void tearDown() {
        GameServer.stop();
        GameServer.pace = 1;
    }

    @Test
    public void joinAndSitShowsMeInTheSeat() throws Exception {
        SeatView seat = sitDown();

        assertEquals(name, seat.avatar.nameView.getText().toString());
    }

    @Test
    public void chipBetAndDealStartTheRoundWithMyHand() throws Exception {
        betAndDeal("TH 9C 6S 8D 4H");

        PlayerHandsEvent hands = (PlayerHandsEvent) next(e -> e instanceof PlayerHandsEvent && e.concernsMyself() && !((PlayerHandsEvent) e).hands[0].cards.isEmpty());
        assertEquals(2, hands.hands[0].cards.size());
    }

    @Test
    public void hitThenStandWinsTheRound() throws Exception {
        // Me TH 6S, dealer 9C 8D: the hit gives 4H, 20 against 17.
        betAndDeal("TH 9C 6S 8D 4H");
        myTurn();
        press(new HitEvent());
        next(e -> e instanceof PlayerHandsEvent && e.concernsMyself() && ((PlayerHandsEvent) e).hands[0].cards.size() == 3);
        myTurn();
        press(new StandEvent());

        assertEquals(RoundResult.WIN, myResult()[0]);
    }

    @Test
    public void doubleTakesOneCardAndWins() throws Exception {
        // Me 5H 6S = 11, dealer 9C 8D: the double gets TH, 21 against 17.
        betAndDeal("5H 9C 6S 8D TH");
        myTurn();
        press(new DoubleGameEvent());

        PlayerHandsEvent hands = (PlayerHandsEvent) next(e -> e instanceof PlayerHandsEvent && e.concernsMyself() && ((PlayerHandsEvent) e).hands[0].cards.size() == 3);
        assertEquals("TH", hands.hands[0].cards.get(2).name);
        assertEquals(RoundResult.WIN, myResult()[0]);
    }

    @Test
    public void splitPlaysTwoHands() throws Exception {
        // Me 8H 8S, dealer TC 7D: the split hands get 3C and 2D, then stand.
        betAndDeal("8H TC 8S 7D 3C 2D");
        PlayingActionsPermittedEvent permitted = myTurn();
        assertTrue(permitted.splitStatus.canSplit);
        press(new SplitEvent());
        next(e -> e instanceof PlayerHandsEvent && e.concernsMyself() && ((PlayerHandsEvent) e).countNonEmptyHands() == 2);
        myTurn();
        press(new StandEvent());
        myTurn();
        press(new StandEvent());

        RoundResult[] results = myResult();
        assertEquals(RoundResult.LOSE, results[0]);
        assertEquals(RoundResult.LOSE, results[1]);
    }

    @Test
    public void insuranceAgainstTheDealersBlackjackPaysTwoToOne() throws Exception {
        // Me TH 9S, dealer shows the ace 1C and has KD under it.
        betAndDeal("TH 1C 9S KD");
        next(e -> e instanceof StateUpdateEvent && ((StateUpdateEvent) e).state == State.SELECT_INSURANCE);
        press(new InsuranceEvent(true));

        RoundResultEvent result = myRoundResult();
        assertEquals(RoundResult.LOSE, result.results[0]);
        assertEquals(0, result.totalDelta());
    }

    @Test
    public void quickPhraseIsRelayedAndShownAtMySeat() throws Exception {
        SeatView seat = sitDown();
        String phrase = table.getResources().getStringArray(R.array.chat_messages)[0];
        BitmapScaledButton button = waitFor(() -> {
            for (BitmapScaledButton b : views(table.chatFrame, BitmapScaledButton.class)) {
                if (phrase.contentEquals(b.getText())) return b;
            }
            return null;
        });
        button.performClick();

        IncomingChatMessageEvent in = (IncomingChatMessageEvent) next(e -> e instanceof IncomingChatMessageEvent);
        assertEquals(phrase, in.message);
        assertTrue(waitFor(() -> views(seat, ChatBubble.class).isEmpty() ? null : true));
    }

    // ---- helpers ----

    private BlackjackActivity open() {
        CommonApplication app = CommonApplication.getInstance();
        Intent intent = new Intent(app, BlackjackActivity.class);
        intent.putExtra(app.getString(R.string.address), GameServer.host());
        intent.putExtra(app.getString(R.string.port), port);
        intent.putExtra(app.getString(R.string.tableId), (long) TABLE);
        intent.putExtra(app.getString(R.string.gameServerId), 1);
        intent.putExtra(app.getString(R.string.seatsNum), 3);
        intent.putExtra(app.getString(R.string.minbet), 10L);
        intent.putExtra(app.getString(R.string.maxBet), 1000L);
        intent.putExtra(app.getString(R.string.table_type), 1);
        BlackjackActivity activity = Robolectric.buildActivity(BlackjackActivity.class, intent).setup().get();
        activity.eventsCenter.registerForType(events::add, Arrays.asList(GameEvent.EventType.ANY));
        return activity;
    }

    /** Taps seat 0 once the table state has arrived and waits until it shows me. */
    private SeatView sitDown() throws Exception {
        SeatView seat = waitFor(() -> {
            SeatView s = mySeatView();
            return s != null && s.sitButton.hasOnClickListeners() ? s : null;
        });
        seat.sitButton.performClick();
        next(e -> e.getEventType() == GameEvent.EventType.SIT_IN && e.concernsMyself());
        return seat;
    }

    private SeatView mySeatView() {
        for (SeatView s : views(table.parentLayout, SeatView.class)) {
            if (s.seatIndex == 0) return s;
        }
        return null;
    }

    /**
     * Sits down, fixes the next cards, and then sends what the chip strip, the bet spot and the
     * deal button send: a 100 chip, a bet with it on my spot, the deal.
     */
    private void betAndDeal(String cards) throws Exception {
        sitDown();
        new FixedDeckInGameDialog(table, TABLE).show();
        AlertDialog deck = ShadowAlertDialog.getLatestAlertDialog();
        views(deck.getWindow().getDecorView(), EditText.class).get(0).setText(cards);
        deck.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(e -> e instanceof BettingPermittedEvent && ((BettingPermittedEvent) e).isPermitted && e.concernsSeat(mySeatView()));
        table.onChainEventOccurred(new SelectChipEvent(100));
        table.onChainEventOccurred(new BetViewAction(0));
        table.onChainEventOccurred(new DealEvent());
    }

    private PlayingActionsPermittedEvent myTurn() throws Exception {
        next(e -> e.getEventType() == GameEvent.EventType.ME_PLAYING_EVENT);
        return (PlayingActionsPermittedEvent) next(e -> e instanceof PlayingActionsPermittedEvent && ((PlayingActionsPermittedEvent) e).canStand);
    }

    /** What the action bar's button sends. */
    private void press(GameEvent action) {
        table.onChainEventOccurred(action);
    }

    private RoundResultEvent myRoundResult() throws Exception {
        return (RoundResultEvent) next(e -> e instanceof RoundResultEvent && e.concernsMyself() && ((RoundResultEvent) e).state == State.SHOWDOWN
                && ((RoundResultEvent) e).results[0].containsResult());
    }

    private RoundResult[] myResult() throws Exception {
        return myRoundResult().results;
    }

    private int seen;

    /** The next event, after those already looked at, that matches. */
    private GameEvent next(Predicate<GameEvent> matches) throws Exception {
        return waitFor(() -> {
            synchronized (events) {
                for (; seen < events.size(); seen++) {
                    if (matches.test(events.get(seen))) return events.get(seen++);
                }
            }
            return null;
        });
    }

    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
