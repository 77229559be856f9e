/*
 * Sends a view intent for the game's Facebook page, so whichever installed app handles that web
 * address opens it on top of the menu.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the game's Facebook page. */
public class FacebookPageClickListener implements View.OnClickListener {
	private final Game game;

	public FacebookPageClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleGamePage")));
	}
}
