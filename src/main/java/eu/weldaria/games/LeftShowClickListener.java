/*
 * Moves the Tournaments screen's optionIndex back one and redraws through OpenClickListener.show;
 * at index 0 nothing changes, so the index stays non-negative.
 */
package eu.weldaria.games;

import android.view.View;

/** The waiting challenge before the one shown. */
public class LeftShowClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public LeftShowClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		if (tournaments.optionIndex > 0) {
			tournaments.optionIndex--;
			OpenClickListener.show(tournaments);
		}
	}
}
