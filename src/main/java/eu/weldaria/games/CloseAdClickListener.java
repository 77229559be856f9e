/*
 * Hides the main menu's banner layout together with its close button.
 */
package eu.weldaria.games;

import android.view.View;

/** Hides the banner and its close button. */
public class CloseAdClickListener implements View.OnClickListener {
	private final Game game;

	public CloseAdClickListener(Game game) {
		this.game = game;
	}

	/**
	 * INVISIBLE rather than GONE keeps the space of both views in the layout.
	 */
	public void onClick(View v) {
		game.findViewById(R.id.ad_main_layout).setVisibility(View.INVISIBLE);
		game.closeAdButton.setVisibility(View.INVISIBLE);
	}
}
