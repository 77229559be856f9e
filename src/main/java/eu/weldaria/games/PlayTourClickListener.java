/*
 * Starts Tournaments by class name with request code 5 when canPlay is set, so Game receives its
 * result; otherwise the click is ignored.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the tournaments while the version allows playing. */
public class PlayTourClickListener implements View.OnClickListener {
	private final Game game;

	public PlayTourClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		if (game.canPlay)
			game.startActivityForResult(new Intent().setClassName(game, "eu.weldaria.games.Tournaments"), 5);
	}
}
