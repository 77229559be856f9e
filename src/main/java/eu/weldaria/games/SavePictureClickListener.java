/*
 * Captures selectedAvatarId once, updates the local user's picture at once when a user exists,
 * then sends the update on a worker thread; SettingsHandler's message 2 reports "1" as success and
 * anything else as a connection error.
 */
package eu.weldaria.games;

import android.view.View;

/** Saves the chosen avatar on the server (updateUserInfo, inapp_avatar_id). */
public class SavePictureClickListener implements View.OnClickListener {
	private final Settings settings;

	public SavePictureClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		final int avatar = settings.selectedAvatarId;
		if (settings.gameApp.getCurrentUser() != null)
			settings.gameApp.getCurrentUser().picture = settings.pictureLoader.get("avatar?id=" + avatar);
		new Thread() {
			public void run() {
				String reply = Settings.sendUserUpdate(1, null, avatar, settings.gameApp.mappAccessCode);
				settings.handler.sendMessage(settings.handler.obtainMessage(2, reply));
			}
		}.start();
	}
}
