package eu.weldaria.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** The settings' worker results: 1 an avatar picture arrived, 2 the server's answer to an update. */
public class SettingsHandler extends Handler {
	private final Settings settings;

	public SettingsHandler(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			settings.avatarAdapter.notifyDataSetChanged();
		} else if (msg.what == 2) {
			Intent alert = new Intent(settings, ShowAlert.class);
			alert.putExtra("alert_message", "1".equals(msg.obj) ? "Your profile has been updated." : "Connection error.");
			settings.startActivity(alert);
		}
	}
}
