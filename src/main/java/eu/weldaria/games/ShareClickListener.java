/*
 * Builds a plain-text ACTION_SEND intent carrying a subject and the market link, and shows it
 * through a chooser whose title holds the app name turned into plain text by Html.fromHtml; any
 * app accepting text/plain can be picked.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.text.Html;
import android.view.View;

/** Shares the game's market link, as the offline menu does. */
public class ShareClickListener implements View.OnClickListener {
	private final Game game;

	public ShareClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Play [LiveBlackJack]" + game.getString(R.string._21) + " for Android");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "http://market.android.com/details?id=eu.weldaria.games");
		game.startActivity(Intent.createChooser(shareIntent, "Share " + Html.fromHtml(game.getString(R.string.app_name)) + " to..."));
	}
}
