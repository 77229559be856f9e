package eu.weldaria.games;

import android.view.View;

/** Closes the profile of a player at the tournament table. */
public class ProfileCloseListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public ProfileCloseListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.userProfile.setVisibility(View.INVISIBLE);
	}
}
