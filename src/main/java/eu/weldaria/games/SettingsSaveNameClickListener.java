/*
 * Ignores a blank trimmed name; otherwise sets the local user's name and userName at once, before
 * the server answers, and a failed reply does not undo them; the update is sent on a worker thread
 * for SettingsHandler's message 2.
 */
package eu.weldaria.games;

import android.view.View;

/** Saves the typed name on the server (updateUserInfo, inapp_name). */
public class SettingsSaveNameClickListener implements View.OnClickListener {
	private final Settings settings;

	public SettingsSaveNameClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		final String name = settings.profileNameEdit.getText().toString().trim();
		if (name.length() == 0)
			return;
		if (settings.gameApp.getCurrentUser() != null)
			settings.gameApp.getCurrentUser().name = settings.gameApp.getCurrentUser().userName = name;
		new Thread() {
			public void run() {
				String reply = Settings.sendUserUpdate(2, name, -2, settings.gameApp.mappAccessCode);
				settings.handler.sendMessage(settings.handler.obtainMessage(2, reply));
			}
		}.start();
	}
}
