/*
 * Hides the earn-chips panel and clears Game.offerWallVisible, so the flag agrees with the panel
 * being gone.
 */
package eu.weldaria.games;

import android.view.View;

/** Closes the earn-chips panel. */
public class EarnChipsCloseClickListener implements View.OnClickListener {
	private final Game game;

	public EarnChipsCloseClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.earnChipsLayout.setVisibility(View.GONE);
		game.offerWallVisible = false;
	}
}
