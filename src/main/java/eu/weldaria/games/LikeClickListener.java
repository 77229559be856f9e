/*
 * Starts the Like activity from the menu with an explicit intent and asks for no result back.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the rate-the-game page. */
public class LikeClickListener implements View.OnClickListener {
	private final Game game;

	public LikeClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivity(new Intent(game, Like.class));
	}
}
