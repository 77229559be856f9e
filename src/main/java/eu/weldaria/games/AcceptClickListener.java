/*
 * The challenge to accept is the one OpenClickListener reports as current. The request runs on a
 * new thread. Back on the UI thread, the challenge panel is hidden whatever the answer. The busy
 * flag shared with Tournaments stops a second tap from sending again while a reply is pending.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

import eu.weldaria.games.utils.HttpRequester;

import java.util.Hashtable;

/**
 * Plays the waiting challenge shown: the server takes the entrance fee (answering 1), and the
 * tournament table opens with the challenge's id, fee, prize and rounds.
 */
public class AcceptClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public AcceptClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		final ChallengeItem item = OpenClickListener.current(tournaments);
		// If no challenge is shown, or a request is already running, the tap does nothing.
		if (item == null || tournaments.busy) {
			return;
		}
		tournaments.busy = true;
		final Hashtable fields = new Hashtable();
		fields.put("challenge_id", String.valueOf(item.id));
		new Thread() {
			public void run() {
				final String reply = HttpRequester.send(tournaments.app, "acceptChallenge", fields);
				tournaments.runOnUiThread(new Runnable() {
					public void run() {
						tournaments.busy = false;
						tournaments.challengeShowContainer.setVisibility(View.GONE);
						if (!"1".equals(reply)) {
							Intent alert = new Intent(tournaments, ShowAlert.class);
							// A null reply is shown as a connection error; any other reply than 1
							// is shown as the server's own text.
							alert.putExtra("alert_message", reply == null ? "Connection error." : reply);
							tournaments.startActivity(alert);
							return;
						}
						Intent board = new Intent(tournaments, GameBoardTour.class);
						board.putExtra("id", item.id);
						board.putExtra("fee", item.fee);
						board.putExtra("prize", item.prize);
						board.putExtra("rounds", item.rounds);
						tournaments.startActivityForResult(board, 0);
					}
				});
			}
		}.start();
	}
}
