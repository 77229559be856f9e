package eu.weldaria.games;

import android.content.Context;
import android.view.View;

/** Logs out of the mobile-social account: forgets the saved access code and tells the menu (121). */
public class MbLogoutClickListener implements View.OnClickListener {
	private final Settings settings;

	public MbLogoutClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).edit().remove("mapp_access_token").commit();
		settings.gameApp.mappAccessCode = null;
		settings.setResult(121);
		settings.finish();
	}
}
