/*
 * Loads currentPage + 1 under the filter in selectedSort through RankingHandler.load, which stores
 * both on the ranking before fetching.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the next page of the ranking. */
public class RankingNextClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public RankingNextClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	public void onClick(View v) {
		RankingHandler.load(ranking, ranking.selectedSort, ranking.currentPage + 1);
	}
}
