package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** A tap on the profile picture opens the settings to change it. */
public class ProfilePictureClickListener implements View.OnClickListener {
	private final Game game;

	public ProfilePictureClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivityForResult(new Intent(game, Settings.class), 2);
	}
}
