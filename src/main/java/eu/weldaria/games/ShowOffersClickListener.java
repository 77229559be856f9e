/*
 * Opens ShowOffers for a result under request code 3, the same code RankingClickListener uses for
 * the ranking.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the offer wall. */
public class ShowOffersClickListener implements View.OnClickListener {
	private final Game game;

	public ShowOffersClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivityForResult(new Intent(game, ShowOffers.class), 3);
	}
}
