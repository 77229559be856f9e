/*
 * Loads currentPage - 1 under the same filter only when the page is above 1, so page 1 is the
 * lowest reached.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the previous page of the ranking. */
public class RankingPrevClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public RankingPrevClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	public void onClick(View v) {
		if (ranking.currentPage > 1)
			RankingHandler.load(ranking, ranking.selectedSort, ranking.currentPage - 1);
	}
}
