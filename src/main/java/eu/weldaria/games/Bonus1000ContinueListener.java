package eu.weldaria.games;

import android.view.View;

/** Continue on the 1000 chips bonus screen: closes it. */
public class Bonus1000ContinueListener implements View.OnClickListener {
	private final Bonus1000 activity;

	public Bonus1000ContinueListener(Bonus1000 activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
