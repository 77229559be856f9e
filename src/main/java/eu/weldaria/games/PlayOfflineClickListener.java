/*
 * Starts GameOff from the menu; unlike the tournament button, it neither checks canPlay nor asks
 * for a result.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the offline game menu. */
public class PlayOfflineClickListener implements View.OnClickListener {
	private final Game game;

	public PlayOfflineClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivity(new Intent(game, GameOff.class));
	}
}
