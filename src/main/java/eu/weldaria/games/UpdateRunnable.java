package eu.weldaria.games;

import android.view.View;

/** Shows how many challenges wait for this player, and the button that opens them when there are any. */
public class UpdateRunnable implements Runnable {
	private final Tournaments tournaments;

	public UpdateRunnable(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void run() {
		int count = tournaments.pendingAdapter.getCount();
		tournaments.challengesCount.setText(String.valueOf(count));
		tournaments.openButton.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
