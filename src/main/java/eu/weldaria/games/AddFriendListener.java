package eu.weldaria.games;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import eu.weldaria.games.utils.HttpRequester;

import java.util.Hashtable;

/**
 * Adds the player whose profile is shown (its id is the profile panel's tag) to the friends, and swaps the
 * add and remove buttons when the server agrees (1).
 */
public class AddFriendListener implements View.OnClickListener {
	final GameBoardTour tour;
	final String route;

	public AddFriendListener(GameBoardTour tour) {
		this(tour, "addFriend");
	}

	AddFriendListener(GameBoardTour tour, String route) {
		this.tour = tour;
		this.route = route;
	}

	public void onClick(View v) {
		toggle(tour, tour.gameApp, tour.userProfile, tour.addFriendButton, tour.removeFriendButton, route);
	}

	/** addFriend or removeFriend for the player of the profile panel, at a table. */
	static void toggle(final Activity activity, final GameApp app, View panel, final Button add, final Button remove,
			final String route) {
		if (panel.getTag() == null) {
			return;
		}
		final Hashtable fields = new Hashtable();
		fields.put("friend_id", String.valueOf(panel.getTag()));
		new Thread() {
			public void run() {
				final String reply = HttpRequester.send(app, route, fields);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if ("1".equals(reply)) {
							boolean added = "addFriend".equals(route);
							add.setVisibility(added ? View.GONE : View.VISIBLE);
							remove.setVisibility(added ? View.VISIBLE : View.GONE);
						}
					}
				});
			}
		}.start();
	}
}
