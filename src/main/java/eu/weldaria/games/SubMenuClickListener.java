package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Opens the live tables menu while the version allows playing. */
public class SubMenuClickListener implements View.OnClickListener {
	private final Game game;

	public SubMenuClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		if (game.canPlay)
			game.startActivityForResult(new Intent(game, SubMenu.class), 1);
	}
}
