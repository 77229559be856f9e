/*
 * Starts the About activity from the Game activity it was built with on every click, passing
 * nothing along.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the about page. */
public class AboutClickListener implements View.OnClickListener {
	private final Game game;

	public AboutClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivity(new Intent(game, About.class));
	}
}
