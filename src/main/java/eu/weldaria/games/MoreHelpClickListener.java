/*
 * Toggles between the menu's two help steps.
 */
package eu.weldaria.games;

import android.view.View;

/** Switches between the two steps of the earn-chips help. */
public class MoreHelpClickListener implements View.OnClickListener {
	private final Game game;

	public MoreHelpClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		// The direction is decided from step 1 alone: if it is visible it hides and step 2 shows,
		// otherwise the reverse, so one step is visible after each click.
		boolean first = game.moreHelpStep1.getVisibility() == View.VISIBLE;
		game.moreHelpStep1.setVisibility(first ? View.GONE : View.VISIBLE);
		game.moreHelpStep2.setVisibility(first ? View.VISIBLE : View.GONE);
	}
}
