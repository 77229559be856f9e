/*
 * A settings tab handler: it shows the name panel and hides the picture panel and the other
 * options table, matching the sibling handlers so one panel shows at a time.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the rename panel. */
public class ProfileNameOptionsClickListener implements View.OnClickListener {
	private final Settings settings;

	public ProfileNameOptionsClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.profileNameLayout.setVisibility(View.VISIBLE);
		settings.profilePictureLayout.setVisibility(View.GONE);
		settings.otherOptionsTable.setVisibility(View.GONE);
	}
}
