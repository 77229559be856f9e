package eu.weldaria.games;

import android.view.View;
import android.widget.CheckBox;

/** The sounds check box: sets the flag and saves it under "sounds_enabled". */
public class AudioEnabledClickListener implements View.OnClickListener {
	private final Settings settings;

	public AudioEnabledClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.gameApp.soundsEnabled = ((CheckBox) v).isChecked();
		settings.saveBooleanPref("sounds_enabled", settings.gameApp.soundsEnabled);
	}
}
