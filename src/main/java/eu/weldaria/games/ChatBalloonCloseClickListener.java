/*
 * Hides the tournament table's chat balloons, and only them: no chat flag or state changes.
 */
package eu.weldaria.games;

import android.view.View;

/** Hides the chat balloons. */
public class ChatBalloonCloseClickListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public ChatBalloonCloseClickListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.chatBalloons.setVisibility(View.GONE);
	}
}
