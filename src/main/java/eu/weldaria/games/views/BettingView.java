package eu.weldaria.games.views;

import eu.weldaria.games.GameApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Despite its name, the tournament table's network writer: it opens the connection to the table server
 * (the setting "weldaria.table", host:port, this machine by default), says who sits at which table
 * ("cmd=open&..."), starts the reader (PlayerSeatView), then writes the queued lines, with a keep-alive
 * "." each second, until it is stopped.
 */
public class BettingView extends Thread {
	public static final String SERVER_PROPERTY = "weldaria.table";
	public volatile boolean running = true;
	private final GameBoardViewTour view;
	final LinkedBlockingQueue lines = new LinkedBlockingQueue();

	public BettingView(GameBoardViewTour view) {
		this.view = view;
		setName("BettingView");
	}

	/** host:port of the table server. */
	public static String[] address() {
		return System.getProperty(SERVER_PROPERTY, "127.0.0.1:8491").split(":");
	}

	/** The first line: who the player is and at which table (kind "tour" or "table") it sits. */
	public static String openLine(GameApp app, String kind, long tableId) throws Exception {
		String name = app.getCurrentUser() != null ? app.getCurrentUser().name : "";
		return "cmd=open&kind=" + kind + "&t_id=" + tableId + "&u_id=" + app.currentUserId + "&access_code="
				+ URLEncoder.encode(String.valueOf(app.mappAccessCode != null ? app.mappAccessCode : app.fbAccessToken), "UTF-8")
				+ "&name=" + URLEncoder.encode(name == null ? "" : name, "UTF-8");
	}

	public void send(String line) {
		lines.offer(line);
	}

	public void run() {
		try {
			String[] address = address();
			Socket socket = new Socket(address[0], Integer.parseInt(address[1]));
			PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			long tableId;
			synchronized (view.app.tableLock) {
				tableId = view.app.currentTable != null ? view.app.currentTable.id : -1;
			}
			writer.println(openLine(view.app, "tour", tableId));
			view.socket = socket;
			view.writer = writer;
			view.reader = reader;
			PlayerSeatView networkReader = view.networkReader;
			if (networkReader != null && !networkReader.isAlive()) {
				networkReader.start();
			}
			while (running && !writer.checkError()) {
				String line;
				try {
					line = (String) lines.poll(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					break;
				}
				writer.println(line != null ? line : ".");
			}
			writer.println("cmd=exit");
		} catch (Exception e) {
		}
		close();
	}

	private void close() {
		try {
			if (view.socket != null) {
				view.socket.close();
			}
		} catch (Exception e) {
		}
	}

	/** Stops writing and closes the connection, which ends the reader too. */
	public void destroy() {
		running = false;
		interrupt();
	}
}
