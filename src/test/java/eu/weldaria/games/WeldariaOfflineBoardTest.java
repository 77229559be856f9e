/*
 * Robolectric tests that play the offline blackjack board by touch and check chips, result texts,
 * saved preferences and level after each hand. open seeds the offline balance, builds the
 * activity, fires the surface callback and drains the main looper. deal puts chosen cards at the
 * head of the shoe, bets if no bet stands, taps deal and waits for the next round. The rules run
 * off the main thread, so await polls a condition under app.tableLock and runs the main looper
 * between polls. close ends the screens and tears down the surface when a hand was set up.
 */
package eu.weldaria.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.android.Login;

import eu.weldaria.games.utils.NumberFormatter;

import eu.weldaria.games.views.GameBoardViewOffline;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.Screens;

/**
 * The offline blackjack board (GameBoardOffline with its view, rules thread and handler), driven by
 * touches on its buttons. Card codes: "01".."09" are 2..10, "12" a king, "13" an ace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w480dp-h800dp-port")
public class WeldariaOfflineBoardTest {

	/** Keeps the shoe from being reshuffled (it is when fewer than 20 cards are left). */
	private static final String FILL = "0101010101010101010101010101010101010101";

	/**
	 * Set by open or by a test that builds the board itself; the view's button and hand fields are
	 * what the tests read and touch.
	 */
	private GameApp app;
	private ActivityController<GameBoardOffline> controller;
	private GameBoardViewOffline view;

	/**
	 * The balance must be set before setup, since the board starts from it: 15,000 less a 100 bet
	 * reads 14,900 right after the deal.
	 */
	private void open(long chips) {
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.getOfflineUser().offlineChips = chips;     // as the offline menu (GameOff) keeps the balance
		controller = Screens.build(GameBoardOffline.class).setup();
		view = (GameBoardViewOffline) controller.get().findViewById(R.id.game_view_offline);
		// The surface callback is called directly so the board starts its work, and idle then runs
		// what that posted to the main looper.
		view.surfaceCreated(view.getHolder());
		idle();
	}

	@After
	public void close() {
		Screens.end();
		// Skips the surface teardown when no view was built or the hand never got its card list;
		// betTiers calls close itself and then again through @After.
		if (view != null && view.gameHand.cards != null) {
			view.surfaceDestroyed(view.getHolder());
		}
	}

	private void idle() {
		// Runs every task queued on the paused main looper, which is how posted UI updates get
		// applied in these tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(ButtonControl button) {
		// Fails the test unless the button's rectangle is actually shown on screen, so a tap never
		// hits a hidden control.
		host.Taps.assertShown(view, new android.graphics.RectF(button.left, button.top, button.left + button.width, button.top + button.height));
		float x = button.left + button.width / 2f, y = button.top + button.height / 2f;
		// A down and an up at the button's centre make one tap; both carry event time 0.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 polls of 10 ms each, about five seconds, before the test fails.
		for (int i = 0; i < 500; i++) {
			idle();
			// The condition reads fields the rules thread writes, so it is checked while holding
			// the same lock.
			synchronized (app.tableLock) {
				if (done.getAsBoolean()) {
					// A second idle applies UI work posted just after the state changed, before
					// the caller asserts on it.
					idle();
					return;
				}
			}
			Thread.sleep(10);
		}
		fail("the board did not get there");
	}

	/** Bets 100 (the middle chip of the 15,000 tier) unless the last bet stands, and deals the given cards first. */
	private void deal(String shoe) throws InterruptedException {
		// The given cards come first and FILL follows; with the player, dealer, player, dealer
		// order, "090805060309" gives the player 10 and 6 and the dealer 9 and 7.
		app.currentTable.code = shoe + FILL;
		// currentBet survives a finished round, so a second deal reuses the last stake without
		// another chip tap.
		if (view.currentBet == 0) {
			tap(view.chipMediumTouch);
		}
		// The round is read before the tap so the wait can tell that a new round has started.
		int round = view.gameHand.round;
		tap(view.dealTouch);
		await(() -> view.gameHand.round == round + 1 && app.getPhase() != 5);
	}

	private void awaitResult() throws InterruptedException {
		// The hand is settled once phase 4 is back and the result text is set.
		await(() -> app.getPhase() == 4 && view.gameHand.resultText != null);
	}

	private String text(int id) {
		return app.getString(id);
	}

	@Test
	public void offlineBlackjackJob_betDealHitStand_paysAndSaves() throws Exception {
		open(15000);
		deal("090805060309");             // player 10+6, dealer 9 and a covered 7
		assertEquals(7, app.getPhase());
		assertEquals(14900, view.gameHand.chips);
		assertEquals(View.VISIBLE, view.standTouch.visibility);
		assertEquals(14900, app.preferences.getLong("off_score", 0));

		tap(view.hitTouch);               // 4: 20
		// Codes take two characters per card, so a length of 6 means the hit card has arrived.
		await(() -> view.gameHand.codes.length() == 6);
		tap(view.standTouch);             // dealer 16 draws 10: bust
		awaitResult();

		assertEquals(6, app.currentTable.dealerHand.codes.length());
		assertEquals(15100, view.gameHand.chips);
		assertEquals(text(R.string.win_) + "100", view.gameHand.resultText);
		assertEquals(15100, app.getOfflineUser().offlineChips);
		assertEquals(15100, app.preferences.getLong("off_score", 0));
		assertEquals(1, app.preferences.getLong("off_total_wins", 0));
		assertEquals(11, app.preferences.getLong("off_experience", 0));
		assertEquals(View.VISIBLE, view.dealTouch.visibility);
	}

	@Test
	public void offlinePlayJob_fromTheLoginThroughTheSubMenu_showsTheBalanceAndWins() throws Exception {
		app = (GameApp) RuntimeEnvironment.getApplication();
		Screens.build(Splash.class).setup();
		Login login = Screens.build(Login.class, WeldariaMenuJobsTest.started(Login.class)).setup().get();
		host.Taps.tap(login.findViewById(R.id.offline_button));
		GameOff menu = Screens.build(GameOff.class, WeldariaMenuJobsTest.started(GameOff.class)).setup().get();
		host.Taps.tap(menu.findViewById(R.id.SubMenu));
		Intent subMenu = WeldariaMenuJobsTest.started(Submenu.class);
		Submenu sub = Screens.build(Submenu.class, subMenu).setup().get();
		host.Taps.tap(sub.findViewById(R.id.play_offline));
		controller = Screens.build(GameBoardOffline.class, WeldariaMenuJobsTest.started(GameBoardOffline.class)).setup();
		view = (GameBoardViewOffline) controller.get().findViewById(R.id.game_view_offline);
		view.surfaceCreated(view.getHolder());
		idle();
		assertEquals(5000, view.gameHand.chips);       // the offline menu's daily bonus

		deal("090805060309");             // player 10+6, dealer 9 and a covered 7
		// The stake depends on the chip tier for a 5,000 balance, so it is read back rather than
		// fixed.
		long bet = view.currentBet;
		tap(view.hitTouch);               // 4: 20
		await(() -> view.gameHand.codes.length() == 6);
		tap(view.standTouch);             // dealer 16 draws 10: bust
		awaitResult();
		assertEquals(5000 + bet, view.gameHand.chips);
		host.Taps.tap(controller.get().exitButton);
		assertTrue(controller.get().isFinishing());

		// Returning a cancelled result to the menu makes it redraw the balance with the hand's
		// winnings.
		shadowOf(menu).receiveResult(subMenu, Activity.RESULT_CANCELED, null);   // back from the sub menu
		assertEquals(NumberFormatter.format(5000 + bet), ((TextView) menu.findViewById(R.id.profile_score)).getText().toString());
		host.Taps.tap(menu.findViewById(R.id.Ranking));
		OfflineStats stats = Screens.build(OfflineStats.class, WeldariaMenuJobsTest.started(OfflineStats.class)).setup().get();
		// The stats screen's first content child holds the lines; the second shows wins and the
		// third shows losses.
		ViewGroup lines = (ViewGroup) ((ViewGroup) stats.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Wins: 1", ((TextView) lines.getChildAt(1)).getText().toString());
		assertEquals("Losses: 0", ((TextView) lines.getChildAt(2)).getText().toString());
	}

	@Test
	public void doubleDown_takesOneCardAndPaysTheDoubleStake() throws Exception {
		open(15000);
		deal("0408050609");               // 5+6 against 9; then 10
		assertEquals(1, view.splitTouch.state);
		tap(view.splitTouch);             // the double-down button: one card (10) for 21
		awaitResult();
		assertEquals(1, view.gameHand.doubled);
		assertEquals(6, view.gameHand.codes.length());
		assertEquals(15000 - 200 + 400, view.gameHand.chips);
		assertEquals(text(R.string.win_) + "200", view.gameHand.resultText);
	}

	@Test
	public void split_playsTwoHandsEachWithItsStake() throws Exception {
		open(15000);
		deal("0709200602080909");         // 8,8 against 10 and 7; then 3 to hand 1, 9 to hand 2, 10 on the hit
		assertEquals(1, view.doubleTouch.state);
		tap(view.doubleTouch);            // the split button
		await(() -> view.gameHand.splitCodes != null && view.gameHand.splitCodes.length() == 4);
		assertEquals("0702", view.gameHand.codes);
		assertEquals(14800, view.gameHand.chips);
		tap(view.hitTouch);               // 21 ends hand 1, hand 2 (17) is played next
		// splitAllowed reaching 2 marks that play has moved to the second hand.
		await(() -> view.gameHand.splitAllowed == 2);
		tap(view.standTouch);
		awaitResult();
		// The dealer's 17 draws nothing, so only its two cards (4 characters) are held.
		assertEquals(4, app.currentTable.dealerHand.codes.length());
		assertEquals(text(R.string.win_) + "100", view.gameHand.resultText);
		assertEquals(text(R.string.push), view.gameHand.splitResultText);
		assertEquals(14800 + 200 + 100, view.gameHand.chips);
	}

	@Test
	public void doubleTappedRightAfterSplit_playsTheSplitHandNext() throws Exception {
		open(15000);
		deal("0709200602080909");         // 8,8 against 10 and 7; then 3 to hand 1, 9 to hand 2, 10 on the double
		synchronized (app.tableLock) {        // both taps land before the board has played the split
			tap(view.doubleTouch);        // the split button
			tap(view.splitTouch);         // the double-down button, still enabled
		}
		await(() -> view.gameHand.splitCodes != null && view.gameHand.codes.length() == 6);
		assertEquals(2, view.gameHand.splitAllowed);
		assertEquals(7, app.getPhase());
		tap(view.standTouch);             // hand 2 (17) stands
		awaitResult();
		assertEquals(text(R.string.win_) + "200", view.gameHand.resultText);
		assertEquals(text(R.string.push), view.gameHand.splitResultText);
		assertEquals(14700 + 400 + 100, view.gameHand.chips);
	}

	@Test
	public void insurance_paysTwoToOneOnDealerBlackjack_andDeclinedPlayGoesOnToSoft17() throws Exception {
		open(15000);
		deal("09130812");                 // 19 against an ace, covered king
		assertEquals(View.VISIBLE, view.insYesTouch.visibility);
		assertEquals(View.INVISIBLE, view.standTouch.visibility);
		tap(view.insYesTouch);
		awaitResult();
		assertEquals("+100", view.gameHand.insuranceText);
		assertEquals(15000 - 150 + 150, view.gameHand.chips);
		assertEquals(1, app.preferences.getLong("off_total_loses", 0));

		deal("09130805");                 // 19 against an ace and a covered 6
		tap(view.insNoTouch);
		await(() -> view.standTouch.visibility == View.VISIBLE);
		// insuranceState 2 is what a declined offer leaves; only then does the stand button show.
		assertEquals(2, view.gameHand.insuranceState);
		tap(view.standTouch);             // soft 17: the dealer stands
		awaitResult();
		assertEquals(4, app.currentTable.dealerHand.codes.length());
		// The second round keeps the 100 stake; 19 beats 17, so the balance rises from 15,000 to
		// 15,100.
		assertEquals(15000 + 100, view.gameHand.chips);
	}

	@Test
	public void blackjack_paysThreeToTwo() throws Exception {
		open(15000);
		deal("13080906");
		awaitResult();
		assertEquals(text(R.string.win_) + "150", view.gameHand.resultText);
		assertEquals(15000 + 150, view.gameHand.chips);
	}

	@Test
	public void winPastALevel_raisesTheLevelAndShowsTheStars() throws Exception {
		// Experience and level are put on the offline user before open, so the board starts at
		// 8,095 and level 9.
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.getOfflineUser().experience = 8095;
		app.getOfflineUser().level = 9;
		open(15000);
		deal("13080906");                 // blackjack: 1 + 150 / 10 experience, 8,111 is level 10
		awaitResult();
		assertEquals(10, app.getOfflineUser().level);
		assertEquals(8111, app.getOfflineUser().experience);
		assertEquals(10, app.preferences.getInt("off_level", 0));
		assertEquals(R.drawable.star_bronze, shadowOf(controller.get().starsImage.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void dealerDrawsTo17_andAPushReturnsTheStake() throws Exception {
		open(15000);
		deal("090906010102");             // 17 against 10+2; the dealer draws 2 and 3
		tap(view.standTouch);
		awaitResult();
		assertEquals("0901" + "0102", app.currentTable.dealerHand.codes);
		assertEquals(text(R.string.push), view.gameHand.resultText);
		assertEquals(15000, view.gameHand.chips);
	}

	@Test
	public void betTiers_followTheBalance_andCapAtBalanceAndMaximum() throws Exception {
		open(5000);
		tap(view.chipSmallTouch);
		assertEquals(5, view.currentBet);
		for (int i = 0; i < 60; i++) {
			tap(view.chipLargeTouch);
		}
		assertEquals(4905, view.currentBet);
		tap(view.clearTouch);
		tap(view.dealTouch);              // no bet: nothing is dealt
		assertEquals(4, app.getPhase());
		assertEquals(5000, view.gameHand.chips);
		close();

		// close is called directly so the board can be reopened with a higher balance, where the
		// small chip is worth 2,000.
		open(500001);
		tap(view.chipSmallTouch);
		assertEquals(2000, view.currentBet);
	}

	@Test
	public void pausedHand_isRestoredAndSettledOnce() throws Exception {
		open(15000);
		deal("0908050609");
		controller.pause().stop();
		view.surfaceDestroyed(view.getHolder());
		assertEquals("0905", app.savedHandCodes);
		assertEquals("0806", app.savedDealerCodes);

		controller.restart().start().resume();
		view.surfaceCreated(view.getHolder());
		idle();
		assertEquals(7, app.getPhase());
		assertEquals("0905", view.gameHand.codes);
		assertEquals(100, view.currentBet);
		assertEquals(14900, view.gameHand.chips);
		assertTrue(app.currentTable.code.startsWith("09"));

		tap(view.standTouch);             // dealer 16 draws 10: bust
		awaitResult();
		assertEquals("080609", app.currentTable.dealerHand.codes);
		assertEquals(15100, view.gameHand.chips);
	}
}
