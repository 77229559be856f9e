/*
 * Hides a profile panel on one of two screens, chosen by the constructor that was used.
 */
package eu.weldaria.games;

import android.view.View;

/** Closes the player's profile. */
public class ProfileCloseClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public ProfileCloseClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	/**
	 * Set only by the GameBoard constructor; when it is non-null, onClick hides the board's panel,
	 * otherwise it hides the layout of the Ranking screen that the other constructor supplied.
	 */
	private GameBoard board;

	public ProfileCloseClickListener(GameBoard board) {
		this.ranking = null;
		this.board = board;
	}

	public void onClick(View v) {
		if (board != null) {
			board.profilePanel.setVisibility(View.INVISIBLE);
			return;
		}
		ranking.userProfileLayout.setVisibility(View.INVISIBLE);
	}
}
