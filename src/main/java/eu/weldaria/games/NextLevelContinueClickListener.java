package eu.weldaria.games;

import android.view.View;

/** Continue on the level-up alert: closes it. */
public class NextLevelContinueClickListener implements View.OnClickListener {
	private final NextLevelAlert activity;

	public NextLevelContinueClickListener(NextLevelAlert activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
