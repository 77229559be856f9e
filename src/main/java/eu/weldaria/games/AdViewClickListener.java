package eu.weldaria.games;

import android.view.View;

/** A tap on the banner; the ad itself handles it. */
public class AdViewClickListener implements View.OnClickListener {
	private final Game game;

	public AdViewClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
	}
}
