package eu.weldaria.games;

import android.content.Intent;
import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.utils.NumberFormatter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches the player's data with the credential held (the mobile-social access code or the Facebook token)
 * on a worker thread, and shows it on the menu through Game.applyUserData. The reply is
 * "1|user id|access code|name|picture|chips|level|bonus|version|experience|gold[|promo|promo url]"; a
 * credential that the server refuses ("-1") logs out.
 */
public class UserDataRunnable implements Runnable {
	final Game game;

	public UserDataRunnable(Game game) {
		this.game = game;
	}

	public void run() {
		game.setLoading(true);
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("version", String.valueOf(game.gameApp.versionName));
				final String reply = HttpRequester.send(game.gameApp, "getUserData", fields);
				game.runOnUiThread(new Runnable() {
					public void run() {
						game.setLoading(false);
						if (reply == null) {
							Intent alert = new Intent(game, ShowAlert.class);
							alert.putExtra("alert_message", "Connection error.");
							game.startActivity(alert);
							return;
						}
						Vector v = NumberFormatter.split(reply, "|");
						if (!"1".equals(v.elementAt(0)) || v.size() < 10) {
							game.logout();
							return;
						}
						game.gameApp.currentUserId = Long.parseLong((String) v.elementAt(1));
						game.applyUserData(v, game);
					}
				});
			}
		}.start();
	}
}
