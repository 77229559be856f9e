/*
 * Asks the server to set one profile field to 1 through the updateUserInfo command, off the UI
 * thread, and hands the reply to the settings screen's handler as message 2.
 */
package eu.weldaria.games;

import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/** Takes the Facebook account's name as the player's name (updateUserInfo, fb_name). */
public class FbNameClickListener implements View.OnClickListener {
	private final Settings settings;
	private final String field;

	public FbNameClickListener(Settings settings) {
		this(settings, "fb_name");
	}

	/**
	 * Package-private so that a subclass can name another field, such as fb_picture.
	 */
	FbNameClickListener(Settings settings, String field) {
		this.settings = settings;
		this.field = field;
	}

	public void onClick(View v) {
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put(field, "1");
				String reply = HttpRequester.send(settings.gameApp, "updateUserInfo", fields);
				settings.handler.sendMessage(settings.handler.obtainMessage(2, reply));
			}
		}.start();
	}
}
