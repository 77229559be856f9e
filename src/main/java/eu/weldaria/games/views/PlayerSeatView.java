package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Message;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Despite its name, the tournament table's network reader, which the writer (BettingView) starts once
 * connected, and its chat sender. Lines from the server: "chat|user id|name|text" (a chat line of another
 * player) and "seat|slot|user id|name|balance" / "leave|user id" (who else sits at the table); both go to
 * the board's handler (cmd 160 and 161).
 */
public class PlayerSeatView extends Thread {
	public volatile boolean running = true;
	private final GameBoardViewTour view;

	public PlayerSeatView(GameBoardViewTour view) {
		this.view = view;
		setName("PlayerSeatView");
	}

	/** Sends a chat line to the other players at the table. */
	public void sendMessage(String text) {
		BettingView writer = view.networkWriter;
		if (writer != null) {
			try {
				writer.send("cmd=chat_message&message=" + URLEncoder.encode(text, "UTF-8"));
			} catch (Exception e) {
			}
		}
	}

	public void run() {
		try {
			String line;
			while (running && view.reader != null && (line = view.reader.readLine()) != null) {
				dispatch(view.handler, line);
			}
		} catch (Exception e) {
		}
	}

	/** Hands a server line to a board's handler: 160 a chat line, 161 a seat taken or left. */
	static void dispatch(android.os.Handler handler, String line) throws Exception {
		String[] parts = line.split("\\|", -1);
		Bundle b = new Bundle();
		if (parts[0].equals("chat") && parts.length >= 4) {
			b.putInt("cmd", 160);
			b.putString("name", URLDecoder.decode(parts[2], "UTF-8"));
			b.putString("text", URLDecoder.decode(parts[3], "UTF-8"));
		} else if (parts[0].equals("seat") && parts.length >= 5) {
			b.putInt("cmd", 161);
			b.putInt("slot", Integer.parseInt(parts[1]));
			b.putLong("id", Long.parseLong(parts[2]));
			b.putString("name", URLDecoder.decode(parts[3], "UTF-8"));
			b.putLong("balance", Long.parseLong(parts[4]));
		} else if (parts[0].equals("leave") && parts.length >= 2) {
			b.putInt("cmd", 161);
			b.putLong("id", Long.parseLong(parts[1]));
			b.putInt("slot", -1);
		} else {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
