package eu.weldaria.games;

import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/** Adds the shown player to the friends, and swaps the add and remove buttons. */
public class AddFriendClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public AddFriendClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	private GameBoard board;

	public AddFriendClickListener(GameBoard board) {
		this.ranking = null;
		this.board = board;
	}

	public void onClick(View v) {
		if (board != null) {
			AddFriendListener.toggle(board, board.app, board.profilePanel, board.addFriendButton, board.removeFriendButton, "addFriend");
			return;
		}
		final long friendId = ranking.lastEntryId;
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("friend_id", String.valueOf(friendId));
				final String reply = HttpRequester.send(ranking.gameApp, "addFriend", fields);
				ranking.runOnUiThread(new Runnable() {
					public void run() {
						if ("1".equals(reply)) {
							ranking.addFriendButton.setVisibility(View.GONE);
							ranking.removeFriendButton.setVisibility(View.VISIBLE);
						} else {
							ranking.showMessage("Connection error.");
						}
					}
				});
			}
		}.start();
	}
}
