/*
 * Hides both the banner and its close button and clears the board's adShown flag.
 */
package eu.weldaria.games;

import android.view.View;

/** Closes the banner at the live table. */
public class AdCloseClickListener implements View.OnClickListener {
	private final GameBoard board;

	public AdCloseClickListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.adView.setVisibility(View.GONE);
		board.adCloseButton.setVisibility(View.GONE);
		board.adShown = false;
	}
}
