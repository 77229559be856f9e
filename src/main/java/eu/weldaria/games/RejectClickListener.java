/*
 * Takes the challenge OpenClickListener.current reports, hides the challenge panel at once, then
 * sends rejectChallenge on a worker thread and posts ReloadRunnable to the UI thread, which clears
 * the pending list before loading.
 */
package eu.weldaria.games;

import android.view.View;

import eu.weldaria.games.utils.HttpRequester;

import java.util.Hashtable;

/** Turns the waiting challenge shown down, and loads the list again. */
public class RejectClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public RejectClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		ChallengeItem item = OpenClickListener.current(tournaments);
		// With no challenge shown the click does nothing.
		if (item == null) {
			return;
		}
		final Hashtable fields = new Hashtable();
		fields.put("challenge_id", String.valueOf(item.id));
		tournaments.challengeShowContainer.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				HttpRequester.send(tournaments.app, "rejectChallenge", fields);
				tournaments.runOnUiThread(new ReloadRunnable(tournaments));
			}
		}.start();
	}
}
