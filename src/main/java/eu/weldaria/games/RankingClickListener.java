/*
 * Fetches page 1 of the whole ranking on a background thread while the game shows loading, then on
 * the UI thread clears loading and opens Ranking with the reply under request code 3.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/** Fetches the first page of the ranking, then opens it with the text (extra "txt"). */
public class RankingClickListener implements View.OnClickListener {
	private final Game game;

	public RankingClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.setLoading(true);
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("type", "all");
				fields.put("page", "1");
				final String txt = HttpRequester.send(game.gameApp, "getRanking", fields);
				game.runOnUiThread(new Runnable() {
					public void run() {
						game.setLoading(false);
						// A null reply opens nothing, but the loading state is still cleared
						// first.
						if (txt != null)
							game.startActivityForResult(new Intent(game, Ranking.class).putExtra("txt", txt), 3);
					}
				});
			}
		}.start();
	}
}
