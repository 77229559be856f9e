package eu.weldaria.games;

import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import java.util.Hashtable;

/** Removes the shown player from the friends, and swaps the add and remove buttons. */
public class RemoveFriendClickListener implements View.OnClickListener {
	private final Ranking ranking;

	public RemoveFriendClickListener(Ranking ranking) {
		this.ranking = ranking;
	}

	private GameBoard board;

	public RemoveFriendClickListener(GameBoard board) {
		this.ranking = null;
		this.board = board;
	}

	public void onClick(View v) {
		if (board != null) {
			AddFriendListener.toggle(board, board.app, board.profilePanel, board.addFriendButton, board.removeFriendButton, "removeFriend");
			return;
		}
		final long friendId = ranking.lastEntryId;
		new Thread() {
			public void run() {
				Hashtable fields = new Hashtable();
				fields.put("friend_id", String.valueOf(friendId));
				final String reply = HttpRequester.send(ranking.gameApp, "removeFriend", fields);
				ranking.runOnUiThread(new Runnable() {
					public void run() {
						if ("1".equals(reply)) {
							ranking.addFriendButton.setVisibility(View.VISIBLE);
							ranking.removeFriendButton.setVisibility(View.GONE);
						} else {
							ranking.showMessage("Connection error.");
						}
					}
				});
			}
		}.start();
	}
}
