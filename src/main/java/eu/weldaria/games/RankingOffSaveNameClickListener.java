/*
 * Hides the keyboard, then registers a non-blank trimmed name on a worker thread; a numeric,
 * non-negative reply becomes the offline user's ids and is saved, and the ranking load starts from
 * that same thread.
 */
package eu.weldaria.games;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;
import unnamed.LevelCalculator;

/**
 * Registers the offline player under the typed name (by device id); the server's id and the name are saved
 * as "off_user_id" and "off_name", and the ranking loads.
 */
public class RankingOffSaveNameClickListener implements View.OnClickListener {
	private final RankingOff rankingOff;
	private final InputMethodManager inputMethodManager;

	public RankingOffSaveNameClickListener(RankingOff rankingOff, InputMethodManager inputMethodManager) {
		this.rankingOff = rankingOff;
		this.inputMethodManager = inputMethodManager;
	}

	public void onClick(View v) {
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		final String name = rankingOff.profileNameEdit.getText().toString().trim();
		if (name.length() == 0)
			return;
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("udid", String.valueOf(rankingOff.udid));
				fields.put("name", name);
				String reply = HttpRequester.send(rankingOff.gameApp, "registerOff", fields);
				// A null, non-numeric or negative reply sends a null message, which
				// RankingOffHandler shows as a connection error.
				if (reply == null || !LevelCalculator.isNumber(reply) || Long.parseLong(reply) < 0) {
					rankingOff.handler.sendMessage(rankingOff.handler.obtainMessage(0, null));
					return;
				}
				Hand user = rankingOff.gameApp.getOfflineUser();
				// The one reply fills id, userId and personId, so later requests such as
				// getRankingOff send it as off_user_id.
				user.id = user.userId = user.personId = Long.parseLong(reply);
				user.name = user.userName = name;
				rankingOff.gameApp.saveLong("off_user_id", user.id);
				rankingOff.gameApp.saveString("off_name", name);
				// Calling run directly is enough here: it only starts another thread.
				new RankingOffLoadRunnable(rankingOff).run();
			}
		}.start();
	}
}
