package eu.weldaria.games;

import android.view.View;

/** Closes the panel to challenge a friend without a challenge. */
public class CancelClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public CancelClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		tournaments.challengeContainer.setVisibility(View.GONE);
	}
}
