/*
 * Steps the menu's friend index back by one and redraws; at index 0 the click does nothing, so the
 * index never goes negative.
 */
package eu.weldaria.games;

import android.view.View;

/** Shows the previous online friend. */
public class LeftFriendsClickListener implements View.OnClickListener {
	private final Game game;

	public LeftFriendsClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		CommandHandler friends = (CommandHandler) game.commandHandler;
		if (friends.friendIndex > 0) {
			friends.friendIndex--;
			friends.showFriend();
		}
	}
}
