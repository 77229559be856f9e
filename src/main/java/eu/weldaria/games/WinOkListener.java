package eu.weldaria.games;

import android.view.View;

/** OK on the end-of-tournament panel: back to the tournaments, which load their list again (151). */
public class WinOkListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public WinOkListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.winContainer.setVisibility(View.GONE);
		tour.setResult(151);
		tour.finish();
	}
}
