package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** The help picture on the menu opens the help page. */
public class HelpImageClickListener implements View.OnClickListener {
	private final Game game;

	public HelpImageClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivity(new Intent(game, Help.class));
	}
}
