/*
 * A settings tab handler: it shows the picture panel and hides the name panel and the other
 * options table, matching the sibling handlers so one panel shows at a time.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the avatar panel. */
public class ProfilePictureOptionsClickListener implements View.OnClickListener {
	private final Settings settings;

	public ProfilePictureOptionsClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.profileNameLayout.setVisibility(View.GONE);
		settings.profilePictureLayout.setVisibility(View.VISIBLE);
		settings.otherOptionsTable.setVisibility(View.GONE);
	}
}
