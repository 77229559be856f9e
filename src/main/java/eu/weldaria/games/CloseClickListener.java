/*
 * Hides the tournaments screen's panel of waiting challenges and leaves the list behind it
 * unchanged.
 */
package eu.weldaria.games;

import android.view.View;

/** Closes the panel of the waiting challenges. */
public class CloseClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public CloseClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		tournaments.challengeShowContainer.setVisibility(View.GONE);
	}
}
