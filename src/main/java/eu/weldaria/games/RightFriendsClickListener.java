/*
 * Steps friendIndex forward and shows that friend only while it is below size - 1; with 3 friends
 * the index stops at 2.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the next online friend. */
public class RightFriendsClickListener implements View.OnClickListener {
	private final Game game;

	public RightFriendsClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		CommandHandler friends = (CommandHandler) game.commandHandler;
		if (friends.friendIndex < friends.friends.size() - 1) {
			friends.friendIndex++;
			friends.showFriend();
		}
	}
}
