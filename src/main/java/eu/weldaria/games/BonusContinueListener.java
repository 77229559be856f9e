package eu.weldaria.games;

import android.view.View;

/** Continue on the daily bonus screen: closes it. */
public class BonusContinueListener implements View.OnClickListener {
	private final Bonus activity;

	public BonusContinueListener(Bonus activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
