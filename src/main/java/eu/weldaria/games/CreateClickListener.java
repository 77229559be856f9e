package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

import eu.weldaria.games.utils.HttpRequester;

import java.util.Hashtable;

/**
 * Challenges the opponent shown: the server makes the challenge (and answers 1) or says why not; then the
 * panel closes and the list is loaded again.
 */
public class CreateClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public CreateClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		if (tournaments.busy) {
			return;
		}
		tournaments.busy = true;
		final Hashtable fields = new Hashtable();
		fields.put("opponent_id", String.valueOf(tournaments.opponentUserId));
		new Thread() {
			public void run() {
				final String reply = HttpRequester.send(tournaments.app, "createChallenge", fields);
				tournaments.runOnUiThread(new Runnable() {
					public void run() {
						tournaments.busy = false;
						if (!"1".equals(reply)) {
							Intent alert = new Intent(tournaments, ShowAlert.class);
							alert.putExtra("alert_message", reply == null ? "Connection error." : reply);
							tournaments.startActivity(alert);
						}
						tournaments.challengeContainer.setVisibility(View.GONE);
						new ReloadRunnable(tournaments).run();
					}
				});
			}
		}.start();
	}
}
