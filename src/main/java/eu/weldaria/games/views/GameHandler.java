package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import eu.weldaria.games.ButtonControl;
import eu.weldaria.games.ChatScroller;
import eu.weldaria.games.GameApp;
import eu.weldaria.games.GameBoardTour;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.utils.NumberFormatter;

/**
 * The tournament table's UI thread side: applies what the board's threads post as bundles keyed by "cmd".
 * 114 {view, visibility}: view 0 the exit button, 1 clear, 2 deal, 3-6 the chips, 7-10 the play buttons,
 * 11/12 insurance yes/no; 133 {view 20 double | 21 split, state 1 or 10 inactive}; 117 a new surface after
 * the first: threads and connection again; 119 the play and insurance buttons away; 120 {is_ins}; 150 the
 * table is ready; 160 {name, text} a chat line; 161 {slot, id, name, balance} a player sat or (slot -1)
 * left; 170 {won, prize} the tournament is over.
 */
public class GameHandler extends Handler {
	private final GameBoardViewTour view;
	/** Whether the insurance question is up (cmd 120), for the label drawn between its buttons. */
	public volatile boolean insuranceShown;

	public GameHandler(GameBoardViewTour view) {
		this.view = view;
	}

	ButtonControl control(int index) {
		ButtonControl[] controls = { null, view.clearButton, view.dealButton, view.chipButtonSmall, view.chipButtonMedium,
				view.chipButtonLarge, view.chipButtonXLarge, view.hitButton, view.standButton, view.splitButton,
				view.doubleButton, view.insuranceYesButton, view.insuranceNoButton };
		return index > 0 && index < controls.length ? controls[index] : null;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		GameBoardTour tour = (GameBoardTour) view.getContext();
		switch (b.getInt("cmd")) {
		case 114:
			if (b.getInt("view") == 0) {
				if (tour.exitButton != null) {
					tour.exitButton.setVisibility(b.getInt("visibility"));
				}
			} else if (control(b.getInt("view")) != null) {
				ButtonControl button = control(b.getInt("view"));
				synchronized (button.lock) {
					button.visibility = b.getInt("visibility");
					if (button.state == 2) {
						button.state = ButtonControl.NORMAL;
					}
				}
			}
			break;
		case 133:
			ButtonControl button = b.getInt("view") == 20 ? view.doubleButton : view.splitButton;
			synchronized (button.lock) {
				button.state = b.getInt("state");
			}
			break;
		case 117:
			synchronized (view.app.pauseLock) {
				view.stopped = false;
				view.paused = false;
			}
			view.updateThread = null;
			view.startThreads();
			view.startNetworkThreads();
			if (view.gameLoopThread == null) {
				view.gameLoopThread = new GameLoopThread(view);
				view.gameLoopThread.start();
			}
			ready(tour);
			break;
		case 119:
			for (int i = 7; i <= 12; i++) {
				synchronized (control(i).lock) {
					control(i).visibility = View.INVISIBLE;
				}
			}
			break;
		case 120:
			insuranceShown = b.getBoolean("is_ins");
			break;
		case 150:
			ready(tour);
			break;
		case 160:
			synchronized (view.app.chatLock) {
				tour.chatText.append(Html.fromHtml("<font color='#000099'>" + b.getString("name") + ": </font>"));
				tour.chatText.append(b.getString("text") + "\n");
				tour.chatTextControls.append("\n" + b.getString("name") + ": " + b.getString("text"));
				if (!GameBoardTour.chatOpen) {
					tour.chatBalloonHighlight.setVisibility(View.VISIBLE);
				}
			}
			tour.chatScroll.post(new ChatScroller(tour));
			if (view.app.soundsEnabled) {
				view.app.playSound(GameApp.soundChat);
			}
			break;
		case 161:
			seat(b);
			break;
		case 170:
			tour.winContainer.setVisibility(View.VISIBLE);
			tour.tourHeaderWonText.setVisibility(b.getBoolean("won") ? View.VISIBLE : View.GONE);
			tour.tourHeaderEndText.setVisibility(b.getBoolean("won") ? View.GONE : View.VISIBLE);
			tour.winTextPrize.setText(b.getBoolean("won") ? NumberFormatter.format(b.getLong("prize")) : "");
			tour.endText.setText(b.getString("text"));
			view.app.tournamentWon = b.getBoolean("won");
			break;
		}
	}

	private void ready(GameBoardTour tour) {
		if (tour.progressDialog != null && tour.progressDialog.isShowing()) {
			tour.progressDialog.dismiss();
		}
	}

	/** Another player took a seat at the table (or left it); the player's own seat may move to the slot given. */
	private void seat(Bundle b) {
		synchronized (view.app.tableLock) {
			if (view.app.currentTable == null) {
				return;
			}
			long id = b.getLong("id");
			for (Object key : view.app.currentTable.seats.keySet().toArray()) {
				Hand hand = (Hand) view.app.currentTable.seats.get(key);
				if (hand.personId == id && hand != view.tableSeat) {
					view.app.currentTable.seats.remove(key);
				}
			}
			int slot = b.getInt("slot");
			if (id == view.app.currentUserId && slot < 0) {
				return;
			}
			view.app.currentTable.seatedPlayers.remove(String.valueOf(id));
			if (slot < 0 || slot >= view.app.currentTable.seatCount) {
				return;
			}
			Hand hand;
			if (id == view.app.currentUserId && view.tableSeat != null) {
				hand = view.tableSeat;
				if (view.app.getMode() != 4 || view.app.currentTable.seats.get("" + slot) != null) {
					view.app.currentTable.seatedPlayers.put(String.valueOf(id), hand);
					return;
				}
				view.app.currentTable.seats.remove("" + hand.slot);
				hand.slot = slot;
				view.app.currentTable.seats.put("" + slot, hand);
				view.app.currentTable.seatedPlayers.put(String.valueOf(id), hand);
				if (view.networkWriter != null) {
					view.networkWriter.send("cmd=balance&amount=" + hand.balance);
				}
				return;
			} else {
				hand = new Hand(Hand.STATE_IDLE);
				hand.id = hand.userId = hand.personId = id;
				hand.name = hand.userName = b.getString("name");
				view.clockSync.load(id);
			}
			hand.slot = slot;
			hand.balance = b.getLong("balance");
			hand.balanceLabel = NumberFormatter.format(hand.balance);
			view.app.currentTable.seats.put("" + slot, hand);
			view.app.currentTable.seatedPlayers.put(String.valueOf(id), hand);
		}
	}
}
