/*
 * Raises currentPage by one, then posts RankingOffLoadRunnable, which reads the new page when its
 * worker thread builds the request.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the next page of the offline ranking. */
public class RankingOffNextClickListener implements View.OnClickListener {
	private final RankingOff rankingOff;

	public RankingOffNextClickListener(RankingOff rankingOff) {
		this.rankingOff = rankingOff;
	}

	public void onClick(View v) {
		rankingOff.currentPage++;
		rankingOff.runOnUiThread(new RankingOffLoadRunnable(rankingOff));
	}
}
