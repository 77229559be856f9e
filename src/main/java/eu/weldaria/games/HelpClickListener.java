/*
 * Starts the Help activity from the menu with an explicit intent and asks for no result, so
 * nothing returns to Game.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the help page. */
public class HelpClickListener implements View.OnClickListener {
	private final Game game;

	public HelpClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivity(new Intent(game, Help.class));
	}
}
