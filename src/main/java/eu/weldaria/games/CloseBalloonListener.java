package eu.weldaria.games;

import android.view.View;

/** The small close button over the chat: hides it for the rest of the tournament. */
public class CloseBalloonListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public CloseBalloonListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.closeButton.setVisibility(View.GONE);
		tour.closeShown = false;
		GameBoardTour.showCloseButton = false;
	}
}
