/*
 * Sets currentPage to 1 first, since RankingOffLoadRunnable reads the page only when its worker
 * thread builds the request.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the offline ranking from its first page. */
public class RankingOffAllClickListener implements View.OnClickListener {
	private final RankingOff rankingOff;

	public RankingOffAllClickListener(RankingOff rankingOff) {
		this.rankingOff = rankingOff;
	}

	public void onClick(View v) {
		rankingOff.currentPage = 1;
		rankingOff.runOnUiThread(new RankingOffLoadRunnable(rankingOff));
	}
}
