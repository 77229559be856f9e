/*
 * Opens GameBoard and its GameBoardView against WeldariaServer and TableServer, logging in through
 * WeldariaTourTest's helpers. Tests drive the board with touch events sent to the view and taps on
 * its Android views. Both servers start once for the class. After each test, reset() destroys the
 * surface, closes chat and clears both servers' state. Results are checked against the server's
 * record of the user, and against raw lines read on a second socket seated as another user.
 */
package eu.weldaria.games;

import static eu.weldaria.games.WeldariaLobbyTest.await;
import static eu.weldaria.games.WeldariaTourTest.FILL;
import static eu.weldaria.games.WeldariaTourTest.idle;
import static eu.weldaria.games.WeldariaTourTest.login;
import static eu.weldaria.games.WeldariaTourTest.readUntil;
import static eu.weldaria.games.WeldariaTourTest.sitDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import eu.weldaria.games.views.GameBoardView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Screens;
import standin.weldaria.TableServer;
import standin.weldaria.WeldariaServer;

/** The live table (GameBoard with views.GameBoardView) against the web and table stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w480dp-h800dp-port")
public class WeldariaLiveTableTest {
	/**
	 * Set by open() and used by reset() to destroy the surface and close chat. Tests whose board
	 * finishes at once set it back to null, so reset() skips that step.
	 */
	private GameBoardView view;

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
		if (view != null) {
			view.surfaceDestroyed(view.getHolder());
			view.chatController.close();
		}
		WeldariaServer.reset();
		TableServer.reset();
	}

	/**
	 * Asserts the button's rectangle is drawn, then sends a single ACTION_UP at its centre, with
	 * no preceding DOWN, and idles. For example, a button at 100,200 sized 40 by 20 is tapped at
	 * 120,210.
	 */
	private void tap(ButtonControl button) {
		host.Taps.assertShown(view, new android.graphics.RectF(button.x, button.y, button.x + button.width, button.y + button.height));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, button.x + button.width / 2f, button.y + button.height / 2f, 0));
		idle();
	}

	private GameBoard open(long chips) throws Exception {
		WeldariaServer.User ann = WeldariaServer.addUser("ann", "pw", "ann@example.org");
		GameApp app = login(ann);
		// Chips are set on the app's local user, not on the server, before the board opens.
		app.getCurrentUser().chips = chips;
		return open();
	}

	private GameBoard open() throws Exception {
		// The table allows a buy-in of 50 to 500 on 4 seats, so a balance of 40 falls below the
		// minimum.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBoard.class).putExtra("id", 1L).putExtra("minBuyIn", 50)
				.putExtra("maxBuyIn", 500).putExtra("seatsPlaying", 0).putExtra("seats", 4);
		GameBoard board = Screens.build(GameBoard.class, intent).setup().get();
		view = (GameBoardView) board.findViewById(R.id.game_view);
		// Called directly, so the view starts as if its surface had just appeared.
		view.surfaceCreated(view.getHolder());
		return board;
	}

	@Test
	public void aRoundIsPlayedAndBookedAndTheTableChats() throws Exception {
		GameBoard board = open(5000);
		GameApp app = board.app;
		await(() -> view.tableSeat != null);
		// The table code is set while holding tableLock, the lock that guards currentTable.
		synchronized (app.tableLock) {
			app.currentTable.setCode("10101006" + FILL); // 20 against the dealer's 17
		}
		// One chip tap bets 10. After standing, the balance of 5000 becomes 5010, and the server
		// later records the same chips and one round played.
		tap(view.chipButton);
		assertEquals(10, view.tableSeat.bet);
		tap(view.dealButton);
		assertEquals(7, view.phase);
		tap(view.standButton);
		assertEquals(5010, view.tableSeat.balance);
		WeldariaServer.User ann = WeldariaServer.user(app.currentUserId);
		await(() -> ann.chips == 5010 && ann.rounds == 1);

		WeldariaServer.User bob = WeldariaServer.addUser("bob", "pw", "bob@example.org");
		try (Socket socket = sitDown(bob, "table", 1)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Bob's connection reports ann's seat with her id, name and balance after the round.
			assertEquals("seat|" + view.tableSeat.slot + "|" + ann.id + "|ann|5010", readUntil(in, "seat|" + view.tableSeat.slot));
			await(() -> app.currentTable.seatedPlayers.get("" + bob.id) != null);
			int slot = ((eu.weldaria.games.model.Hand) app.currentTable.seatedPlayers.get("" + bob.id)).slot;
			// A tap 2 pixels inside bob's seat position opens the profile panel for him.
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, app.currentTable.seatPositions[slot][0] + 2,
					app.currentTable.seatPositions[slot][1] + 2, 0));
			await(() -> board.profilePanel.getVisibility() == android.view.View.VISIBLE);
			assertEquals("bob", board.profileName.getText().toString());
			host.Taps.tap(board.addFriendButton);
			await(() -> board.removeFriendButton.getVisibility() == android.view.View.VISIBLE);

			// The line is URL form-encoded, so the plus arrives in the chat as a space. Ann's
			// reply goes out with a plus in place of the space.
			new PrintWriter(socket.getOutputStream(), true).println("cmd=chat_message&message=hi+ann");
			await(() -> board.chatText.getText().toString().contains("hi ann"));

			host.Taps.tap(board.findViewById(R.id.keyboard_btn));
			board.chatEdit.setText("hi bob");
			host.Taps.tap(board.findViewById(R.id.chat_ok));
			assertEquals("chat|" + ann.id + "|ann|hi+bob", readUntil(in, "chat|"));
		}
	}

	@Test
	public void leavingTheTableTellsTheServerBeforeClosing() throws Exception {
		String tableServer = System.getProperty(TableServer.ADDRESS_PROPERTY);
		// Port 0 picks a free port, and the property points the board at it for this test only.
		// The 10-second timeouts make a missing line fail the test rather than hang it.
		try (ServerSocket server = new ServerSocket(0)) { // the table server's place, to read each line that reaches it
			server.setSoTimeout(10000);
			System.setProperty(TableServer.ADDRESS_PROPERTY, "127.0.0.1:" + server.getLocalPort());
			GameBoard board = open(5000);
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				// The first line the board sends is the open command.
				assertTrue(in.readLine().startsWith("cmd=open"));
				host.Taps.tap(board.exitButton);
				host.Taps.tap(Screens.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
				idle();
				// Confirming the exit dialog sends the exit command before the board finishes.
				assertEquals("cmd=exit", readUntil(in, "cmd=exit"));
				assertTrue(board.isFinishing());
			}
		} finally {
			System.setProperty(TableServer.ADDRESS_PROPERTY, tableServer);
		}
	}

	@Test
	public void aBalanceBelowTheMinimumBuyInSendsThePlayerBackForChips() throws Exception {
		// 40 chips is under the minimum buy-in of 50, so the board finishes with result code 122.
		GameBoard board = open(40);
		await(() -> board.isFinishing());
		assertEquals(122, shadowOf(board).getResultCode());
		view = null;
	}

	@Test
	public void aBoardOpenedBeforeTheUserIsLoadedSendsThePlayerBack() throws Exception {
		// Logs a user in and then clears the current user, so the board opens with no user loaded
		// and finishes with the same result code.
		login(WeldariaServer.addUser("ann", "pw", "ann@example.org")).setCurrentUser(null);
		GameBoard board = open();
		await(() -> board.isFinishing());
		assertEquals(122, shadowOf(board).getResultCode());
		view = null;
	}
}
