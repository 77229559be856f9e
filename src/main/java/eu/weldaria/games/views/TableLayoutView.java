package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Handler;

import eu.weldaria.games.GameBoardTour;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The tournament table's "updateThread": it seats the player. The game's web server is told that the
 * player sits down to the challenge (joinTour) and answers "1|tournament balance"; the seat gets that
 * balance, the table the shoe, and betting opens (phase and mode 4). Then it keeps watch until it is
 * stopped. finish() reports the balance after the last round (endTour) and shows the end panel.
 */
public class TableLayoutView extends Thread {
	private final GameBoardViewTour view;
	private final Handler handler;
	private volatile boolean running = true;

	public TableLayoutView(GameBoardViewTour view, Handler handler) {
		this.view = view;
		this.handler = handler;
		setName("TableLayoutView");
	}

	public void stopUpdating() {
		running = false;
		interrupt();
	}

	public void run() {
		if (view.tableSeat == null) {
			long id;
			synchronized (view.app.tableLock) {
				if (view.app.currentTable == null) {
					return;
				}
				id = view.app.currentTable.id;
			}
			Hashtable fields = new Hashtable();
			fields.put("challenge_id", String.valueOf(id));
			String reply = HttpRequester.send(view.app, "joinTour", fields);
			Vector v = reply == null ? null : NumberFormatter.split(reply, "|");
			if (v == null || v.size() < 2 || !"1".equals(v.elementAt(0))) {
				ready();
				view.showAlertMessage(reply == null || v.size() < 2 ? "Connection error." : (String) v.elementAt(1));
				return;
			}
			sit(Long.parseLong((String) v.elementAt(1)));
		}
		ready();
		while (running) {
			try {
				Thread.sleep(view.pollIntervalMs);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void sit(long balance) {
		synchronized (view.app.tableLock) {
			Table table = view.app.currentTable;
			if (table == null) {
				return;
			}
			Hand me = view.app.getCurrentUser();
			Hand seat = new Hand(Hand.STATE_IDLE);
			seat.id = seat.userId = seat.personId = view.app.currentUserId;
			seat.name = seat.userName = me != null ? me.name : "";
			seat.level = me != null ? me.level : 0;
			seat.balance = balance;
			seat.balanceLabel = NumberFormatter.format(balance);
			seat.slot = 1;
			table.seatCount = table.seatPositions.length;
			table.seats.put("" + seat.slot, seat);
			table.seatedPlayers.put(String.valueOf(seat.personId), seat);
			table.setDeck(table.code);
			view.tableSeat = seat;
			GameBoardTour.currentBet = Math.min(table.minBuyIn / 10, balance);
			GameBoardTour.currentBetText = NumberFormatter.format(GameBoardTour.currentBet);
			view.app.setPhase(4);
			view.app.setMode(4);
			view.updateControls(table, seat, 4);
		}
	}

	private void ready() {
		Bundle b = new Bundle();
		b.putInt("cmd", 150);
		GameLoopThread.post(view, b);
	}

	/** After the last round: reports the balance, and shows whether the player won the prize. */
	static void finish(final GameBoardViewTour view, final long balance) {
		final long id = view.app.currentTable.id;
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("challenge_id", String.valueOf(id));
				fields.put("balance", String.valueOf(balance));
				String reply = HttpRequester.send(view.app, "endTour", fields);
				Vector v = NumberFormatter.split(reply == null ? "-1|0" : reply, "|");
				boolean won = "1".equals(v.elementAt(0));
				long prize = v.size() > 1 ? Long.parseLong((String) v.elementAt(1)) : 0;
				if (won && view.app.getCurrentUser() != null) {
					view.app.getCurrentUser().chips += prize;
				}
				Bundle b = new Bundle();
				b.putInt("cmd", 170);
				b.putBoolean("won", won);
				b.putLong("prize", prize);
				b.putString("text", reply == null ? "Connection error." : "2".equals(v.elementAt(0))
						? "Your opponent has not played yet." : NumberFormatter.format(balance));
				GameLoopThread.post(view, b);
			}
		}.start();
	}
}
