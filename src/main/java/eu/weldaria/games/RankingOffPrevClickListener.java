/*
 * Lowers currentPage and reloads only when it is above 1, so page 1 is the floor; on page 1 a
 * click does nothing.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the previous page of the offline ranking. */
public class RankingOffPrevClickListener implements View.OnClickListener {
	private final RankingOff rankingOff;

	public RankingOffPrevClickListener(RankingOff rankingOff) {
		this.rankingOff = rankingOff;
	}

	public void onClick(View v) {
		if (rankingOff.currentPage > 1) {
			rankingOff.currentPage--;
			rankingOff.runOnUiThread(new RankingOffLoadRunnable(rankingOff));
		}
	}
}
