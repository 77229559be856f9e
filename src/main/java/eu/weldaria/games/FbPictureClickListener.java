package eu.weldaria.games;

import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/** Takes the Facebook account's picture as the player's picture (updateUserInfo, fb_picture). */
public class FbPictureClickListener implements View.OnClickListener {
	private final Settings settings;

	public FbPictureClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("fb_picture", "1");
				String reply = HttpRequester.send(settings.gameApp, "updateUserInfo", fields);
				settings.handler.sendMessage(settings.handler.obtainMessage(2, reply));
			}
		}.start();
	}
}
