package eu.weldaria.games;

import android.os.Bundle;

/** The settings without the online profile (sound, vibration): the settings page opened offline. */
public class SettingsMenu extends Settings {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("offline", true);
		super.onCreate(savedInstanceState);
	}
}
