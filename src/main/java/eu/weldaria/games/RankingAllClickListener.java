package eu.weldaria.games;

import android.view.View;

/** Shows the whole ranking from its first page. */
public class RankingAllClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public RankingAllClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	public void onClick(View v) {
		RankingHandler.load(ranking, Ranking.filterAll, 1);
	}
}
