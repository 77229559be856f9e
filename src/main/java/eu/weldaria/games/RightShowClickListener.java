/*
 * Advances optionIndex and shows that challenge only while it is below the pending adapter's
 * getCount() - 1; with 4 waiting challenges it stops at 3.
 */
package eu.weldaria.games;

import android.view.View;

/** The waiting challenge after the one shown. */
public class RightShowClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public RightShowClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		if (tournaments.optionIndex < tournaments.pendingAdapter.getCount() - 1) {
			tournaments.optionIndex++;
			OpenClickListener.show(tournaments);
		}
	}
}
