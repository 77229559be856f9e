package eu.weldaria.games.views;

import android.os.Handler;

import eu.weldaria.games.GameApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLEncoder;

/**
 * The live table's connection to the table server (the setting "weldaria.table", see BettingView): it
 * opens with who sits at which table, then hands each server line to the board's handler (chat lines and
 * seats, as PlayerSeatView does); send() puts a chat line to the other players, sendLine() any line.
 */
public class ChatController extends Thread {
	private final GameApp app;
	private final long tableId;
	private final Handler handler;
	private volatile Socket socket;
	private volatile PrintWriter writer;

	public ChatController(GameApp app, long tableId, Handler handler) {
		this.app = app;
		this.tableId = tableId;
		this.handler = handler;
		setName("ChatController");
		setDaemon(true);
	}

	public void run() {
		try {
			String[] address = BettingView.address();
			socket = new Socket(address[0], Integer.parseInt(address[1]));
			writer = new PrintWriter(socket.getOutputStream(), true);
			writer.println(BettingView.openLine(app, "table", tableId));
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				PlayerSeatView.dispatch(handler, line);
			}
		} catch (Exception e) {
		}
	}

	public void send(String text) {
		try {
			sendLine("cmd=chat_message&message=" + URLEncoder.encode(text, "UTF-8"));
		} catch (Exception e) {
		}
	}

	public void sendLine(final String line) {
		final PrintWriter out = writer;
		if (out != null) {
			new Thread() {
				public void run() {
					out.println(line);
				}
			}.start();
		}
	}

	/** Leaves the table: the server tells the others. The exit line goes out before the socket closes. */
	public void close() {
		final PrintWriter out = writer;
		new Thread() {
			public void run() {
				if (out != null) {
					out.println("cmd=exit");
				}
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
