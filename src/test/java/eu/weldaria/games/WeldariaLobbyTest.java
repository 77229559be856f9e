/*
 * Exercises the table lobby and the tournament lobby under Robolectric against the servers that
 * WeldariaTourTest starts. Each test logs a user in through WeldariaTourTest.login, builds the
 * screen with Screens, and polls with await until the loaded list or adapter reaches the expected
 * state. It then clicks rows or buttons and checks the Intent the screen starts. After each test
 * the screens are ended and both servers are reset, so accounts, chips and challenges from one
 * test never reach the next.
 */
package eu.weldaria.games;

import static host.Taps.tap;
import static eu.weldaria.games.WeldariaTourTest.ask;
import static eu.weldaria.games.WeldariaTourTest.idle;
import static eu.weldaria.games.WeldariaTourTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Screens;
import standin.weldaria.TableServer;
import standin.weldaria.WeldariaServer;

/** The table lobby (Tables) and the tournaments lobby (Tournaments) against the web and table stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w480dp-h800dp-port")
public class WeldariaLobbyTest {

	/**
	 * Reuses WeldariaTourTest's server start-up, so both test classes run against the same kind of
	 * web and table servers, started once per class.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		WeldariaTourTest.servers();
	}

	@AfterClass
	public static void stopServers() {
		WeldariaTourTest.stopServers();
	}

	@After
	public void reset() {
		Screens.end();
		WeldariaServer.reset();
		TableServer.reset();
	}

	/**
	 * Polls up to 1000 times with 10 ms sleeps, about ten seconds plus idle time. Each round runs
	 * idle() before checking, so results that worker threads posted are delivered before the
	 * condition is read; the test fails if the condition never becomes true.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("the screen did not get there");
	}

	@Test
	public void aTierOfTablesOpensOnlyWithItsLevelOrBalance() throws Exception {
		GameApp app = login(WeldariaServer.addUser("ann", "pw", "ann@example.org"));
		// Level 5 with 15,000 chips meets neither of the bronze tier's two conditions, so the
		// first click must be refused.
		app.getCurrentUser().level = app.getCurrentUser().expLevel = 5;
		app.getCurrentUser().chips = 15000;
		Tables tables = Screens.build(Tables.class).setup().get();
		await(() -> tables.tableList.size() == WeldariaServer.TABLES.length);
		// Before any tier is unlocked the adapter shows 5 rows, even though all of TABLES has been
		// loaded into tableList.
		assertEquals(5, tables.getListAdapter().getCount());

		tables.getListView().performItemClick(null, 1, 1); // bronze: level 10 or 20,000 chips
		assertNotNull(Screens.dialog(AlertDialog.class));
		assertEquals(0, tables.zoneLevel);

		app.getCurrentUser().chips = 25000;
		// With 25,000 chips the balance condition now holds, so the same click opens the tier;
		// idle lets the change apply, after which zoneLevel is 2 and every table is listed.
		tables.getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals(2, tables.zoneLevel);
		assertEquals(WeldariaServer.TABLES.length, tables.getListAdapter().getCount());

		// Row 0 must open a GameBoard carrying the table id and minimum buy-in from columns 0 and
		// 1 of that TABLES row.
		tables.getListView().performItemClick(null, 0, 0);
		Intent table = shadowOf(tables).getNextStartedActivity();
		assertEquals(GameBoard.class.getName(), table.getComponent().getClassName());
		assertEquals(WeldariaServer.TABLES[0][0], table.getLongExtra("id", -1));
		assertEquals(WeldariaServer.TABLES[0][1], table.getIntExtra("minBuyIn", -1));
	}

	@Test
	public void aFriendIsChallengedAndTheChallengeIsPlayed() throws Exception {
		WeldariaServer.User ann = WeldariaServer.addUser("ann", "pw", "ann@example.org");
		WeldariaServer.User bob = WeldariaServer.addUser("bob", "pw", "bob@example.org");
		login(ann);
		// These extras name the opponent, so Tournaments shows the challenge form for bob right
		// away.
		Intent friend = new Intent().putExtra("op_user_id", bob.id).putExtra("op_name", "bob").putExtra("op_level", 3);
		Tournaments tournaments = Screens.build(Tournaments.class, friend).setup().get();
		idle();
		assertEquals(View.VISIBLE, tournaments.challengeContainer.getVisibility());
		tap(tournaments.findViewById(R.id.challenge_create));
		// Creating the challenge goes through the server, so the test waits until the adapter
		// holds exactly one challenge and the counter reads 1.
		await(() -> tournaments.challengeAdapter.getCount() == 1);
		assertEquals("1", tournaments.challengesCount.getText().toString());

		tap(tournaments.openButton);
		assertEquals(View.VISIBLE, tournaments.challengeShowContainer.getVisibility());
		assertTrue(tournaments.showText.getText().toString().contains("1,000"));
		tap(tournaments.findViewById(R.id.challenge_show_accept));
		await(() -> shadowOf(tournaments).peekNextStartedActivity() != null);
		Intent board = shadowOf(tournaments).getNextStartedActivity();
		assertEquals(GameBoardTour.class.getName(), board.getComponent().getClassName());
		// Accepting starts GameBoardTour with the server's fee and round count and takes the fee
		// from ann's starting chips.
		assertEquals(TableServer.FEE, board.getLongExtra("fee", 0));
		assertEquals(TableServer.ROUNDS, board.getIntExtra("rounds", 0));
		assertEquals(WeldariaServer.START_CHIPS - TableServer.FEE, ann.chips);
		// Logs in as bob and asks getChallenges; the reply is split on '|' and field 1 on ',', and
		// its eighth value must then read 2.
		assertEquals("2", ask(login(bob), "getChallenges").split("\\|")[1].split(",")[7]);
	}
}
