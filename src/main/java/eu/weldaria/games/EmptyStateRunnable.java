package eu.weldaria.games;

import android.view.View;

/** Opened without an opponent: no challenge panel, only the list. */
public class EmptyStateRunnable implements Runnable {
	private final Tournaments tournaments;

	public EmptyStateRunnable(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void run() {
		tournaments.challengeContainer.setVisibility(View.GONE);
		tournaments.challengeShowContainer.setVisibility(View.GONE);
	}
}
