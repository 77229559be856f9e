package eu.weldaria.games;

import eu.weldaria.games.model.Hand;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/**
 * Sends the offline player's score (by device id and registered offline id) and fetches the current page
 * of the offline ranking: "total:N|me:K|name,chips,level,experience|...".
 */
public class RankingOffLoadRunnable implements Runnable {
	private final RankingOff rankingOff;

	public RankingOffLoadRunnable(RankingOff rankingOff) {
		this.rankingOff = rankingOff;
	}

	public void run() {
		new Thread() {
			public void run() {
				Hand user = rankingOff.gameApp.getOfflineUser();
				Hashtable fields = new Hashtable();
				fields.put("udid", String.valueOf(rankingOff.udid));
				fields.put("off_user_id", String.valueOf(user.id));
				fields.put("score", String.valueOf(user.offlineChips));
				fields.put("level", String.valueOf(user.level));
				fields.put("experience", String.valueOf(user.exp));
				fields.put("page", String.valueOf(rankingOff.currentPage));
				String txt = HttpRequester.send(rankingOff.gameApp, "getRankingOff", fields);
				rankingOff.handler.sendMessage(rankingOff.handler.obtainMessage(0, txt));
			}
		}.start();
	}
}
