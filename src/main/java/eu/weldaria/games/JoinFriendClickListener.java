/*
 * Reads the table fields of the friend shown by the menu's CommandHandler and opens Tables with
 * them, using request code 1 so that Game gets the result.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.view.View;
import java.util.Vector;

/** Opens the tables at the table where the shown friend sits. */
public class JoinFriendClickListener implements View.OnClickListener {
	private final Game game;

	public JoinFriendClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		Vector friend = ((CommandHandler) game.commandHandler).currentFriend();
		if (friend == null || !game.canPlay)
			return;
		Intent intent = new Intent().setClassName(game, "eu.weldaria.games.Tables");
		// Positions 5 to 9 of the friend vector hold, as strings, the table id, minimum buy-in,
		// seats playing, seat count and zone; a parse failure throws NumberFormatException.
		intent.putExtra("id", Long.parseLong((String) friend.elementAt(5)));
		intent.putExtra("minBuyIn", Integer.parseInt((String) friend.elementAt(6)));
		intent.putExtra("seatsPlaying", Integer.parseInt((String) friend.elementAt(7)));
		intent.putExtra("seats", Integer.parseInt((String) friend.elementAt(8)));
		intent.putExtra("zone", Integer.parseInt((String) friend.elementAt(9)));
		game.startActivityForResult(intent, 1);
	}
}
