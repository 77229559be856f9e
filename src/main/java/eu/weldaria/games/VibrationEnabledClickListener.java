package eu.weldaria.games;

import android.view.View;
import android.widget.CheckBox;

/** The vibration check box: sets the flag and saves it under "vibration_enabled". */
public class VibrationEnabledClickListener implements View.OnClickListener {
	private final Settings settings;

	public VibrationEnabledClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.gameApp.vibrationEnabled = ((CheckBox) v).isChecked();
		settings.saveBooleanPref("vibration_enabled", settings.gameApp.vibrationEnabled);
	}
}
