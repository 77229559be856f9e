package eu.weldaria.games;

import android.view.View;

/** Shows the ranking of the player's friends from its first page. */
public class RankingFriendsClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public RankingFriendsClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	public void onClick(View v) {
		RankingHandler.load(ranking, Ranking.filterFriends, 1);
	}
}
