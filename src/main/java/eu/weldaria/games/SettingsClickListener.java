package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the settings; a logout there comes back as result 121. */
public class SettingsClickListener implements View.OnClickListener {
	private final Game game;

	public SettingsClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivityForResult(new Intent(game, Settings.class), 2);
	}
}
