/*
 * Turns the friend shown by the menu's CommandHandler into extras for the Tournaments screen and
 * opens it with request code 5, so the result comes back to Game.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;
import eu.weldaria.games.utils.NumberFormatter;
import java.util.Vector;

/** Challenges the shown friend: the tournaments open for that opponent. */
public class FriendPictureClickListener implements View.OnClickListener {
	private final Game game;

	public FriendPictureClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		Vector friend = ((CommandHandler) game.commandHandler).currentFriend();
		if (friend == null || !game.canPlay)
			return;
		Intent intent = new Intent().setClassName(game, "eu.weldaria.games.Tournaments");
		// The friend vector holds strings at fixed positions: 0 id, 1 name, 2 level, 3 score and 4
		// experience; a non-numeric entry makes parseLong or parseInt throw NumberFormatException.
		intent.putExtra("op_user_id", Long.parseLong((String) friend.elementAt(0)));
		intent.putExtra("op_name", NumberFormatter.decode((String) friend.elementAt(1)));
		intent.putExtra("op_level", Integer.parseInt((String) friend.elementAt(2)));
		intent.putExtra("op_score", Long.parseLong((String) friend.elementAt(3)));
		intent.putExtra("op_experience", Long.parseLong((String) friend.elementAt(4)));
		game.startActivityForResult(intent, 5);
	}
}
