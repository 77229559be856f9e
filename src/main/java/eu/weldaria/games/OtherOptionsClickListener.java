/*
 * A settings tab handler: it hides the name and picture panels and shows the other options table,
 * so one panel is visible at a time.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the sound, vibration and chat options. */
public class OtherOptionsClickListener implements View.OnClickListener {
	private final Settings settings;

	public OtherOptionsClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.profileNameLayout.setVisibility(View.GONE);
		settings.profilePictureLayout.setVisibility(View.GONE);
		settings.otherOptionsTable.setVisibility(View.VISIBLE);
	}
}
