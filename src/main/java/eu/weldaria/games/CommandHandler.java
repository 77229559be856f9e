package eu.weldaria.games;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.utils.NumberFormatter;
import java.util.Vector;

/**
 * The menu's commands. 154 continues after the bonus and publish step: it loads the online friends
 * ("id,name,level,chips,experience,table id,min buy-in,seats playing,seats,zone|...", table id -1 when
 * the friend sits at no table) and shows the first in the friends panel.
 */
public class CommandHandler extends Handler {
	private final Game game;
	Vector friends = new Vector();
	int friendIndex;

	public CommandHandler(Game game) {
		this.game = game;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.getData().getInt("cmd") == 154) {
			new Thread() {
				public void run() {
					String reply = HttpRequester.send(game.gameApp, "getFriends", null);
					final Vector loaded = new Vector();
					if (reply != null)
						for (Object line : NumberFormatter.split(reply, "|"))
							if (((String) line).length() > 1)
								loaded.add(NumberFormatter.split((String) line, ","));
					game.runOnUiThread(new Runnable() {
						public void run() {
							friends = loaded;
							friendIndex = 0;
							showFriend();
						}
					});
				}
			}.start();
		}
	}

	Vector currentFriend() {
		return friends.isEmpty() ? null : (Vector) friends.elementAt(friendIndex);
	}

	/** Shows the current friend: name and level, a join link when the friend sits at a table, the picture. */
	void showFriend() {
		final Vector friend = currentFriend();
		game.onlineFriendsContainer.setVisibility(friend == null ? View.GONE : View.VISIBLE);
		if (friend == null)
			return;
		game.friendTitle.setText(NumberFormatter.decode((String) friend.elementAt(1)) + " (" + friend.elementAt(2) + ")");
		game.joinFriendText.setVisibility("-1".equals(friend.elementAt(5)) ? View.GONE : View.VISIBLE);
		game.leftFriendsButton.setVisibility(friendIndex > 0 ? View.VISIBLE : View.INVISIBLE);
		game.rightFriendsButton.setVisibility(friendIndex < friends.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		final String id = (String) friend.elementAt(0);
		Bitmap cached = game.bitmapCache.get(id);
		game.friendProfilePicture.setImageBitmap(cached);
		if (cached == null)
			new Thread() {
				public void run() {
					final Bitmap picture = HttpRequester.picture("picture?user_id=" + id);
					if (picture != null)
						game.runOnUiThread(new Runnable() {
							public void run() {
								if (game.bitmapCache == null)
									return;
								game.bitmapCache.put(id, picture);
								if (friend == currentFriend())
									game.friendProfilePicture.setImageBitmap(picture);
							}
						});
				}
			}.start();
	}
}
