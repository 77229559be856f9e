/*
 * Serves two screens. Built with a GameBoard, a click is passed to AddFriendListener.toggle with
 * the board's profile panel and buttons. Built with a Ranking, it sends the request itself for the
 * ranking's last entry. The route is addFriend unless a package constructor gives another.
 */
package eu.weldaria.games;

import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/** Adds the shown player to the friends, and swaps the add and remove buttons. */
public class AddFriendClickListener implements View.OnClickListener {
	private final Ranking ranking;
	private final String route;

	public AddFriendClickListener(Ranking ranking) {
		this(ranking, "addFriend");
	}

	AddFriendClickListener(Ranking ranking, String route) {
		this.ranking = ranking;
		this.route = route;
	}

	/**
	 * Stays null for the ranking constructors, which is how onClick chooses its path.
	 */
	private GameBoard board;

	public AddFriendClickListener(GameBoard board) {
		this(board, "addFriend");
	}

	AddFriendClickListener(GameBoard board, String route) {
		this.ranking = null;
		this.route = route;
		this.board = board;
	}

	public void onClick(View v) {
		if (board != null) {
			AddFriendListener.toggle(board, board.app, board.profilePanel, board.addFriendButton, board.removeFriendButton, route);
			return;
		}
		final long friendId = ranking.lastEntryId;
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("friend_id", String.valueOf(friendId));
				final String reply = HttpRequester.send(ranking.gameApp, route, fields);
				ranking.runOnUiThread(new Runnable() {
					public void run() {
						if ("1".equals(reply)) {
							// Any route other than addFriend counts as a removal when the buttons
							// are swapped.
							boolean added = "addFriend".equals(route);
							ranking.addFriendButton.setVisibility(added ? View.GONE : View.VISIBLE);
							ranking.removeFriendButton.setVisibility(added ? View.VISIBLE : View.GONE);
						} else {
							ranking.showMessage("Connection error.");
						}
					}
				});
			}
		}.start();
	}
}
