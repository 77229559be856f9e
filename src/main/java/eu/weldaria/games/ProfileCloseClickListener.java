package eu.weldaria.games;

import android.view.View;

/** Closes the player's profile. */
public class ProfileCloseClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public ProfileCloseClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	public void onClick(View v) {
		ranking.userProfileLayout.setVisibility(View.INVISIBLE);
	}
}
