/*
 * Fetches the current user's picture on a background thread and puts it in the menu header.
 */
package eu.weldaria.games;

import android.graphics.Bitmap;
import eu.weldaria.games.utils.HttpRequester;

/** Downloads the player's picture and shows it in the header. */
public class ProfilePictureRunnable implements Runnable {
	private final Game game;

	public ProfilePictureRunnable(Game game) {
		this.game = game;
	}

	public void run() {
		final long userId = game.gameApp.currentUserId;
		new Thread() {
			public void run() {
				final Bitmap picture = HttpRequester.picture("picture?user_id=" + userId);
				// A null download leaves the header unchanged; the view update runs on the UI
				// thread, and the user's cached picture is set only when a current user exists.
				if (picture != null)
					game.runOnUiThread(new Runnable() {
						public void run() {
							if (game.gameApp.getCurrentUser() != null)
								game.gameApp.getCurrentUser().picture = picture;
							game.profilePicture.setImageBitmap(picture);
						}
					});
			}
		}.start();
	}
}
