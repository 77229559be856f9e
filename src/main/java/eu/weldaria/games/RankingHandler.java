package eu.weldaria.games;

import android.os.Handler;
import android.os.Message;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/** The ranking's picture loader reports here (what 1) when a picture has arrived. */
public class RankingHandler extends Handler {
	private final Ranking ranking;

	public RankingHandler(Ranking ranking) {
		this.ranking = ranking;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && ranking.rankingAdapter != null)
			ranking.rankingAdapter.notifyDataSetChanged();
	}

	/** Fetches the page of the list (Ranking.filterAll or filterFriends) and shows it in the ranking. */
	static void load(final Ranking ranking, int filter, int page) {
		ranking.selectedSort = filter;
		ranking.currentPage = page;
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("type", ranking.selectedSort == Ranking.filterFriends ? "friends" : "all");
				fields.put("page", String.valueOf(ranking.currentPage));
				final String txt = HttpRequester.send(ranking.gameApp, "getRanking", fields);
				ranking.runOnUiThread(new Runnable() {
					public void run() {
						if (txt == null)
							ranking.showMessage("Connection error.");
						else
							ranking.populateList(txt);
					}
				});
			}
		}.start();
	}
}
