/*
 * Sends a view intent for the game's market details URI from the menu; the Like screen uses the
 * same URI.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the game's market page. */
public class MarketClickListener implements View.OnClickListener {
	private final Game game;

	public MarketClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=eu.weldaria.games")));
	}
}
