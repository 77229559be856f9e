/*
 * Robolectric tests that play a paid tournament challenge on GameBoardTour against a local web
 * server and a table socket server. Both servers start once per class on free ports and are found
 * through system properties, and both are reset after every test. login puts an account on the
 * app, and ask posts form fields to a web route and returns the reply. open accepts the challenge,
 * starts the board with its fee, prize and round count, waits until the player is seated in mode
 * 4, and only then sets the shoe under app.tableLock. Tests tap board buttons and poll the table's
 * state under that same lock.
 */
package eu.weldaria.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import eu.weldaria.games.model.Hand;
import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.views.GameBoardViewTour;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.Screens;
import standin.weldaria.TableServer;
import standin.weldaria.WeldariaServer;

/**
 * The tournament table (GameBoardTour with its view and threads) against the web and table stand-ins:
 * a challenge is played round by round and ends. Card codes: "01".."09" are 2..10, "10".."12" J/Q/K,
 * "13" an ace; the deal goes player, dealer, player, dealer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w480dp-h800dp-port")
public class WeldariaTourTest {

	/** Keeps the shoe from being reshuffled (it is when fewer than 20 cards are left). */
	static final String FILL = "0101010101010101010101010101010101010101";

	/**
	 * Set by open; the tests read the seat and buttons through these fields.
	 */
	private GameApp app;
	private ActivityController<GameBoardTour> controller;
	private GameBoardViewTour view;

	/**
	 * Port 0 lets the system pick a free port; the socket is closed at once so a server can bind
	 * that port.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void servers() throws Exception {
		int web = freePort(), table = freePort();
		WeldariaServer.start(web);
		TableServer.start(table);
		// The properties are set before any test builds requests, so every HTTP call and table
		// connection goes to these two local servers.
		System.setProperty(HttpRequester.SERVER_URL_PROPERTY, "http://127.0.0.1:" + web);
		System.setProperty(TableServer.ADDRESS_PROPERTY, "127.0.0.1:" + table);
	}

	@AfterClass
	public static void stopServers() {
		WeldariaServer.stop();
		TableServer.stop();
	}

	@After
	public void close() {
		// The view's threads are stopped as well as its surface, and the servers are reset so that
		// each test adds its own users and challenge 1 again.
		Screens.end();
		if (view != null) {
			view.surfaceDestroyed(view.getHolder());
			view.destroyThreads();
		}
		WeldariaServer.reset();
		TableServer.reset();
	}

	/** Logs the account in on the app, as the menu leaves it. */
	static GameApp login(WeldariaServer.User user) {
		// Fills in the access code, id and current user that the menu would leave, building the
		// Hand from the server account's fields.
		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = user.accessCode;
		app.currentUserId = user.id;
		app.setCurrentUser(new Hand(user.id, user.name, user.chips, user.level(), user.name, user.experience));
		return app;
	}

	static String ask(GameApp app, String route, String... pairs) {
		// pairs alternates field names and values; an odd count throws on the missing value.
		Hashtable fields = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1]);
		}
		return HttpRequester.send(app, route, fields);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// At most 1,000 polls of 10 ms, about ten seconds, since rounds go through the table
		// server.
		for (int i = 0; i < 1000; i++) {
			idle();
			synchronized (app.tableLock) {
				if (done.getAsBoolean()) {
					idle();
					return;
				}
			}
			Thread.sleep(10);
		}
		// On a timeout the message includes the mode, the seats and the phase, to show where the
		// table stopped.
		fail("the table did not get there: mode " + app.getMode() + " seats " + app.currentTable.seatedPlayers + " phase " + app.getPhase());
	}

	private void tap(ButtonControl button) {
		tap(button, 1);
	}

	/** Taps the button this many times in a row, before the board answers. */
	private void tap(ButtonControl button, int times) {
		host.Taps.assertShown(view, new android.graphics.RectF(button.x, button.y, button.x + button.width, button.y + button.height));
		float x = button.x + button.width / 2f, y = button.y + button.height / 2f;
		// All down and up pairs go in before idle, so the board receives every tap before any
		// posted main-thread work runs.
		for (int i = 0; i < times; i++) {
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
		idle();
	}

	/** The player sits down to a paid challenge; the shoe is set to the given cards. */
	private void open(WeldariaServer.User me, long challenge, String cards) throws Exception {
		// Accepting over HTTP charges the fee; the first test sees ann's chips drop to 5,000 −
		// FEE.
		app = login(me);
		assertEquals("1", ask(app, "acceptChallenge", "challenge_id", "" + challenge));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBoardTour.class);
		intent.putExtra("id", challenge);
		intent.putExtra("fee", TableServer.FEE);
		// The prize passed to the board is twice the fee, which is what the winner is credited at
		// the end.
		intent.putExtra("prize", 2 * TableServer.FEE);
		intent.putExtra("rounds", TableServer.ROUNDS);
		controller = Screens.build(GameBoardTour.class, intent).setup();
		view = (GameBoardViewTour) controller.get().findViewById(R.id.game_view);
		view.surfaceCreated(view.getHolder());
		// The deck is set only after the seat and mode 4 appear, under the lock, so the next deal
		// draws these cards.
		await(() -> app.currentTable.seatedPlayers.get("" + app.currentUserId) != null && app.getMode() == 4);
		synchronized (app.tableLock) {
			app.currentTable.setDeck(cards + FILL);
		}
	}

	private Hand seat() {
		// Seats are keyed by the user id as a string.
		return (Hand) app.currentTable.seatedPlayers.get("" + app.currentUserId);
	}

	@Test
	public void challengeIsPlayedRoundByRoundAndWonOnTheHigherBalance() throws Exception {
		WeldariaServer.User ann = WeldariaServer.addUser("ann", "pw", "ann@example.org");
		WeldariaServer.User bob = WeldariaServer.addUser("bob", "pw", "bob@example.org");
		GameApp bobApp = login(bob);
		assertEquals("1", ask(bobApp, "createChallenge", "opponent_id", "" + ann.id));
		assertEquals("1", ask(bobApp, "acceptChallenge", "challenge_id", "1"));
		assertEquals("2|0", ask(bobApp, "endTour", "challenge_id", "1", "balance", "5000"));

		StringBuilder twenties = new StringBuilder();
		for (int i = 0; i < TableServer.ROUNDS; i++) {
			twenties.append("10101006"); // 20 against the dealer's 17
		}
		open(ann, 1, twenties.toString());
		assertEquals(5000 - TableServer.FEE, ann.chips);
		for (int round = 1; round <= TableServer.ROUNDS; round++) {
			tap(view.dealButton);
			// Mode 1 with two cards in the seat means the deal has finished and the player can
			// act.
			await(() -> app.getMode() == 1 && seat().cards.size() == 2);
			tap(view.standButton); // the button with the stand images stands
			final int played = round;
			// The seat's round counter equals the number of rounds played once a round is settled.
			await(() -> seat().round == played);
			assertEquals(5000 + 100 * round, seat().balance);
		}
		GameBoardTour tour = controller.get();
		await(() -> tour.winContainer.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tour.tourHeaderWonText.getVisibility());
		assertEquals("2,000", tour.winTextPrize.getText().toString());
		assertEquals(5000 - TableServer.FEE + 2 * TableServer.FEE, ann.chips);

		host.Taps.tap(tour.findViewById(R.id.win_ok_btn));
		// Dismissing the win panel finishes the board with result code 151.
		assertEquals(151, shadowOf(tour).getResultCode());
	}

	/** A player at the same table, talking to the table stand-in directly. */
	static Socket sitDown(WeldariaServer.User user, String kind, long table) throws Exception {
		// The table port is the part after the colon in the address property; the 10 s read
		// timeout makes a missing line fail the test rather than hang it.
		Socket socket = new Socket("127.0.0.1", Integer.parseInt(System.getProperty(TableServer.ADDRESS_PROPERTY).split(":")[1]));
		socket.setSoTimeout(10000);
		// One text line opens the seat, giving kind, table, user, access code and the URL-encoded
		// name.
		new PrintWriter(socket.getOutputStream(), true).println("cmd=open&kind=" + kind + "&t_id=" + table + "&u_id=" + user.id
				+ "&access_code=" + user.accessCode + "&name=" + URLEncoder.encode(user.name, "UTF-8"));
		return socket;
	}

	static String readUntil(BufferedReader in, String prefix) throws Exception {
		// Skips other lines until one starts with the prefix; returns null when the stream ends
		// first.
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		return null;
	}

	@Test
	public void chatAtTheTournamentTableGoesBothWays() throws Exception {
		WeldariaServer.User ann = WeldariaServer.addUser("ann", "pw", "ann@example.org");
		WeldariaServer.User bob = WeldariaServer.addUser("bob", "pw", "bob@example.org");
		assertEquals("1", ask(login(bob), "createChallenge", "opponent_id", "" + ann.id));
		open(ann, 1, "");
		GameBoardTour tour = controller.get();
		try (Socket socket = sitDown(bob, "tour", 1)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			await(() -> app.currentTable.seatedPlayers.get("" + bob.id) != null);
			new PrintWriter(socket.getOutputStream(), true).println("cmd=chat_message&message=good+luck");
			await(() -> tour.chatText.getText().toString().contains("good luck"));

			host.Taps.tap(tour.findViewById(R.id.keyboard_btn));
			tour.chatInput.setText("thanks");
			host.Taps.tap(tour.findViewById(R.id.chat_ok));
			assertEquals("chat|" + ann.id + "|ann|thanks", readUntil(in, "chat|"));
			assertTrue(tour.chatText.getText().toString().contains("thanks"));
		}
	}

	@Test
	public void blackjackPaysThreeToTwoInsuranceTwoToOneDoubleAndSplitTheirStakes() throws Exception {
		WeldariaServer.User ann = WeldariaServer.addUser("ann", "pw", "ann@example.org");
		WeldariaServer.User bob = WeldariaServer.addUser("bob", "pw", "bob@example.org");
		assertEquals("1", ask(login(bob), "createChallenge", "opponent_id", "" + ann.id));
		open(ann, 1, "13051008" + "01" // blackjack against 6+9, which draws a 2
				+ "10130910" // 20 against the dealer's blackjack, an ace showing
				+ "05100407" + "09" // 11 doubled with a 10 against 18
				+ "07102006" + "10" + "11"); // a pair of 8s split, 18 and 18 against 17
		tap(view.dealButton);
		await(() -> seat().round == 1);
		assertEquals(5150, seat().balance);

		tap(view.dealButton);
		await(() -> view.insuranceYesButton.visibility == View.VISIBLE);
		tap(view.insuranceYesButton);
		await(() -> seat().round == 2);
		assertEquals(5150, seat().balance);

		tap(view.dealButton);
		await(() -> view.doubleButton.visibility == View.VISIBLE && view.doubleButton.state == 1);
		tap(view.doubleButton); // the button with the double images doubles
		await(() -> seat().round == 3);
		assertEquals(5350, seat().balance);

		tap(view.dealButton);
		await(() -> view.splitButton.visibility == View.VISIBLE && view.splitButton.state == 1);
		tap(view.splitButton); // the button with the split images splits
		await(() -> seat().splitCardCodes != null && seat().cardCodes.length() == 4);
		tap(view.standButton);
		// activeHand 2 shows that standing on the first hand moved play to the second.
		await(() -> seat().activeHand == 2 && seat().splitCardCodes.length() == 4);
		tap(view.standButton);
		await(() -> seat().round == 4);
		assertEquals(5550, seat().balance);
	}

	@Test
	public void aDoubleTappedTwiceIsStakedOnce() throws Exception {
		WeldariaServer.User ann = WeldariaServer.addUser("ann", "pw", "ann@example.org");
		WeldariaServer.User bob = WeldariaServer.addUser("bob", "pw", "bob@example.org");
		assertEquals("1", ask(login(bob), "createChallenge", "opponent_id", "" + ann.id));
		open(ann, 1, "05100407" + "09"); // 11 doubled with a 10 against 18
		tap(view.dealButton);
		await(() -> view.doubleButton.visibility == View.VISIBLE && view.doubleButton.state == 1);
		tap(view.doubleButton, 2); // the button with the double images doubles
		await(() -> seat().round == 1);
		assertEquals(5200, seat().balance);
	}
}
