/*
 * Only finishes the alert activity; this listener sets no result for the screen that opened it.
 */
package eu.weldaria.games;

import android.view.View;

/** Continue on an alert: closes it. */
public class ShowAlertContinueClickListener implements View.OnClickListener {
	private final ShowAlert activity;

	public ShowAlertContinueClickListener(ShowAlert activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
