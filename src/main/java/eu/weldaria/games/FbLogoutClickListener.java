package eu.weldaria.games;

import android.content.Context;
import android.view.View;

/** Logs out of Facebook: forgets the saved session and the token, and tells the menu (121). */
public class FbLogoutClickListener implements View.OnClickListener {
	private final Settings settings;

	public FbLogoutClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.showDialog(6);
		settings.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit().clear().commit();
		settings.gameApp.fbAccessToken = null;
		settings.setResult(121);
		settings.finish();
	}
}
