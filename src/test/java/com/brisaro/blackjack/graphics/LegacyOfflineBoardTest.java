/*
 * Plays offline blackjack on GameBoardOffline by sending touch events to the board's TouchButtons
 * and checking chips, statistics and level saved in preferences. openTable seeds the offline
 * player's chips and experience, builds the activity and creates the surface by hand. until pumps
 * the main looper and calls the draw thread's doDraw on a test-owned bitmap each pass. deal writes
 * the shoe into the game controller before each deal so every hand's cards are fixed. settled
 * measures a hand's effect as the change in saved chips.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.activities.GameBoardOffline;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Screens;
import unnamed.LevelCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline play against the dealer on the older table, pressed as the player presses it. The host
 * gives the surface no canvas here, so each frame of the board's own draw thread is drawn on a
 * bitmap by the test; the shoe is set before each deal so the cards are known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w800dp-h480dp-land")
public class LegacyOfflineBoardTest {

    /**
     * Padding placed between the player's cards and the dealer's; its 20 characters are also the
     * shoe length left after each of the first three hands in the reshuffle test.
     */
    private static final String FILL = "01010101010101010101";

    private ActivityController<GameBoardOffline> controller;
    private GameBoardViewOffline view;
    private Canvas canvas;

    private static GameApp app() {
        return (GameApp) RuntimeEnvironment.getApplication();
    }

    private void openTable(long chips, long experience) throws InterruptedException {
        // Blocks until gameResources has finished before a table is built.
        GameApp.gameResources.join();
        TablePlayer me = app().getOfflinePlayer();
        me.score = chips;
        me.experience = experience;
        // The level is derived from the experience so the two agree when the level bonus is
        // checked.
        me.level = LevelCalculator.calculateLevel(experience);
        // Saved so savedScore starts at the given chips.
        app().saveLong("off_score", chips);
        controller = Screens.build(GameBoardOffline.class).setup().windowFocusChanged(true);
        view = controller.get().findViewById(R.id.gameboard);
        // Surface creation is called by hand; closeTable destroys it after ending the activities.
        view.surfaceCreated(view.getHolder());
        canvas = new Canvas(Bitmap.createBitmap(GameBoardOffline.screenWidth, GameBoardOffline.screenHeight, Bitmap.Config.ARGB_8888));
    }

    @After
    public void closeTable() {
        Screens.end();
        // Null when openTable did not get as far as finding the view.
        if (view != null) {
            view.surfaceDestroyed(view.getHolder());
        }
    }

    /**
     * Each pass advances the looper by one 16 ms frame and draws a frame; after 20 seconds it
     * fails with the player state and hand.
     */
    private void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (view != null && view.getDrawThread() != null) {
                view.getDrawThread().doDraw(canvas);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.yield();
        }
        fail("not reached; state " + app().table.gc.player_state + ", hand " + (view == null ? null : view.tb_me.hand1));
    }

    private void tap(TouchButton button) {
        // Waits until the button is visible, then checks its rectangle is shown on the board.
        until(button::getVisible);
        host.Taps.assertShown(view, new android.graphics.RectF(button.x, button.y, button.x + button.width, button.y + button.height));
        // A press at the button's centre; a button at x 100, width 80 is pressed at x 140.
        float x = button.x + button.width / 2f, y = button.y + button.height / 2f;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // One more pass so the board processes the tap and draws a frame.
        until(() -> true);
    }

    private long savedScore() {
        // -1 when no score has been saved.
        return app().prefs.getLong("off_score", -1);
    }

    /** Deals from the given shoe (player's two cards first, the dealer's last) and waits for the cards. */
    private void deal(String shoe) {
        // Waits for the deal button with no player hand, so any previous hand has been cleared.
        until(() -> view.deal_t.getVisible() && view.tb_me.hand1 == null);
        app().table.gc.shoe = shoe;
        tap(view.deal_t);
        // The deal is done once the player holds cards and either hit or insurance is offered or
        // player_state has left 7.
        until(() -> view.tb_me.hand1 != null && (view.hit_t.getVisible() || view.ins_yes_t.getVisible() || app().table.gc.player_state != 7));
    }

    /** Waits for the settlement and the next hand; answers how much the hand changed the saved chips. */
    private long settled(long before) {
        until(() -> view.tb_me.hand1 == null && view.deal_t.getVisible());
        return savedScore() - before;
    }

    @Test
    public void playsAHandAgainstTheDealerAndSavesTheProgress() throws Exception {
        openTable(10000, 0);
        tap(view.chip2_t);
        assertEquals(100, view.curr_bet);
        // 6+5 against the dealer's 6 and a hidden 7; the player hits a 7, the dealer draws a 4.
        deal("0504" + "06" + "03" + FILL + "0506");
        // The 100 bet is taken from the saved chips at the deal: 10000 - 100.
        assertEquals(9900, savedScore());
        tap(view.hit_t);
        until(() -> "050406".equals(view.tb_me.hand1));
        tap(view.stand_t);
        until(() -> "050603".equals(app().table.motherTP.hand1));

        // 200 back on the 100 bet gives 10100, the chips shown; the bet stays at 100 for the next
        // hand.
        assertEquals(200, settled(9900));
        assertEquals(1, app().prefs.getLong("off_total_wins", 0));
        assertEquals(1, app().prefs.getLong("off_total_games", 0));
        assertEquals(100, app().prefs.getLong("off_total_draws", 0));
        assertEquals(11, app().prefs.getLong("off_experience", 0));
        assertEquals("10,100", app().table.playerInfoViews.chipsView.getText().toString());
        assertEquals(100, view.curr_bet);
    }

    @Test
    public void paysBlackjackThreeToTwoDoubleTwiceInsuranceTwoToOneAndReturnsAPushAndNoBust() throws Exception {
        openTable(10000, 0);
        tap(view.chip2_t);

        long before = savedScore();
        deal("1309" + "03" + FILL + "0506");
        // A net 150 on a 100 stake is the three-to-two blackjack payout.
        assertEquals(150, settled(before));

        before = savedScore();
        deal("0504" + "09" + FILL + "0907");
        tap(view.double_t);
        // Doubling stakes 200, and the win nets 200.
        assertEquals(200, settled(before));

        before = savedScore();
        deal("0908" + FILL + "1309");
        tap(view.ins_yes_t);
        // Insurance taken and the hand lost net to 0.
        assertEquals(0, settled(before));

        before = savedScore();
        deal("0908" + FILL + "0908");
        tap(view.stand_t);
        // The push returns the stake, netting 0.
        assertEquals(0, settled(before));

        before = savedScore();
        deal("0908" + "09" + FILL + "0908");
        tap(view.hit_t);
        // Hitting loses the 100 stake.
        assertEquals(-100, settled(before));
        assertEquals(2, app().prefs.getLong("off_total_wins", 0));
        assertEquals(2, app().prefs.getLong("off_total_loses", 0));
    }

    @Test
    public void splitPlaysTwoHandsWithOneStakeEach() throws Exception {
        openTable(10000, 0);
        tap(view.chip2_t);
        long before = savedScore();
        // Two hands each net 100 after the split, 200 in all.
        deal("0922" + "08" + "09" + FILL + "0907");
        tap(view.split_t);
        until(() -> view.tb_me.hand2 != null);
        tap(view.hit_t);
        until(() -> "0908".equals(view.tb_me.hand1));
        tap(view.stand_t);
        until(() -> view.tb_me.hand_playing == 2);
        tap(view.hit_t);
        until(() -> "2209".equals(view.tb_me.hand2));
        tap(view.stand_t);
        assertEquals(200, settled(before));
    }

    @Test
    public void aDoubleTapOnStandSettlesTheHandOnce() throws Exception {
        openTable(10000, 0);
        tap(view.chip2_t);
        deal("0908" + FILL + "0907");
        until(view.stand_t::getVisible);
        // the second tap comes before the first has hidden the button
        float x = view.stand_t.x + view.stand_t.width / 2f, y = view.stand_t.y + view.stand_t.height / 2f;
        for (int i = 0; i < 2; i++) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        // A single 200 and a single win show the hand was settled once.
        assertEquals(200, settled(9900));
        assertEquals(1, app().prefs.getLong("off_total_wins", 0));
    }

    @Test
    public void dealerDrawsToSeventeenAndStandsOnSoftSeventeen() throws Exception {
        openTable(10000, 0);
        tap(view.chip2_t);

        deal("0908" + "01" + FILL + "0905");
        tap(view.stand_t);
        // Waits until the dealer holds a third card.
        until(() -> app().table.motherTP.hand1.length() > 4);
        assertEquals("090501", app().table.motherTP.hand1);
        settled(0);

        long before = savedScore();
        deal("0908" + "01" + FILL + "1305");
        // Insurance is declined before standing; the dealer then keeps two cards and the hand wins
        // 100.
        tap(view.ins_no_t);
        tap(view.stand_t);
        assertEquals(100, settled(before));
        assertEquals("1305", app().table.motherTP.hand1);
    }

    @Test
    public void reshufflesTheShoeEveryFourHands() throws Exception {
        openTable(10000, 0);
        tap(view.chip2_t);
        for (int hand = 0; hand < 4; hand++) {
            deal("0908" + "09" + FILL + "0908");
            tap(view.hit_t);
            settled(0);
            // After each of the first three hands the shoe is back to FILL's 20 characters; after
            // the fourth it is 416, which is 208 two-character codes, four of each of 52.
            assertEquals(hand < 3 ? FILL.length() : 416, app().table.gc.shoe.length());
        }
        String shoe = app().table.gc.shoe;
        // Counts each code from 01 to 52, stepping by two so no match straddles two cards; each
        // must appear four times.
        for (int code = 1; code <= 52; code++) {
            String card = code < 10 ? "0" + code : String.valueOf(code);
            int count = 0;
            for (int i = 0; i < shoe.length(); i += 2) {
                count += shoe.startsWith(card, i) ? 1 : 0;
            }
            assertEquals(4, count);
        }
    }

    @Test
    public void reachingLevelTenPaysTheLevelBonus() throws Exception {
        // 8095 experience reaches level 10 with this hand; the net is the 100 bet, 200 back and a
        // 10000 level bonus.
        openTable(10000, 8095);
        tap(view.chip2_t);
        deal("0908" + "01" + FILL + "0907");
        tap(view.stand_t);
        assertEquals(-100 + 200 + 10000, settled(10000));
        assertEquals(10, app().prefs.getInt("off_level", 0));
    }

    @Test
    public void aHandInProgressIsRestoredAfterAPause() throws Exception {
        openTable(10000, 0);
        tap(view.chip2_t);
        deal("0908" + FILL + "0907");

        // The surface is destroyed and recreated around the lifecycle just as the host would
        // around a pause.
        controller.pause();
        view.surfaceDestroyed(view.getHolder());
        controller.stop().restart().start().resume();
        view.surfaceCreated(view.getHolder());

        // The hand, the dealer's cards, the bet and the player state survive the pause, and
        // standing still settles the hand for 200.
        assertEquals("0908", view.tb_me.hand1);
        assertEquals(2, view.tb_me.cards1.size());
        assertEquals("0907", app().table.motherTP.hand1);
        assertEquals(100, view.curr_bet);
        assertEquals(7, app().table.gc.player_state);
        tap(view.stand_t);
        assertEquals(200, settled(9900));
    }
}
