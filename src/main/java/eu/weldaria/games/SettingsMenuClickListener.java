/*
 * Opens SettingsMenu, which marks its intent offline, with request code 2, the same code the plain
 * settings use.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the settings menu. */
public class SettingsMenuClickListener implements View.OnClickListener {
	private final Game game;

	public SettingsMenuClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivityForResult(new Intent(game, SettingsMenu.class), 2);
	}
}
