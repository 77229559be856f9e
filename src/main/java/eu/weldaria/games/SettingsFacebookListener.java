package eu.weldaria.games;

import com.facebook.android.ai;

/** Facebook session events while the settings are open: a logout ends the online session (121). */
public class SettingsFacebookListener implements ai.Listener {
	private final Settings settings;

	public SettingsFacebookListener(Settings settings) {
		this.settings = settings;
	}

	public void onLoginSucceeded() {
	}

	public void onLogout() {
		settings.setResult(121);
		settings.finish();
	}
}
