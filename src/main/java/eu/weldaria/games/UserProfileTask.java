/*
 * Fetches one player's profile from the server's "getProfile" route on a worker thread and fills
 * the ranking screen's profile panel on the UI thread. doInBackground returns the raw reply, or
 * null when the server cannot be reached; onPostExecute splits it on "|" and reads the fields by
 * position. The Context passed to the constructor is not kept.
 */
package eu.weldaria.games;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.utils.NumberFormatter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches a player's profile ("id|name|chips|level|experience|wins|losses|rounds|average bet|gold|friend")
 * and shows it in the ranking's profile panel.
 */
public class UserProfileTask extends AsyncTask<Void, Void, String> {
	private final Ranking ranking;
	private final long userId;

	public UserProfileTask(Context context, long userId, Ranking ranking) {
		this.ranking = ranking;
		this.userId = userId;
	}

	@Override
	protected String doInBackground(Void... none) {
		Hashtable fields = new Hashtable();
		fields.put("user_id", String.valueOf(userId));
		return HttpRequester.send(ranking.gameApp, "getProfile", fields);
	}

	@Override
	protected void onPostExecute(String reply) {
		Vector v = reply == null ? null : NumberFormatter.split(reply, "|");
		// Fields up to index 10 are read below, so a short reply is treated like no reply and
		// nothing in the panel changes.
		if (v == null || v.size() < 11) {
			ranking.showMessage("Connection error.");
			return;
		}
		ranking.lastEntryId = userId;
		ranking.profileNameView.setText(NumberFormatter.decode((String) v.elementAt(1)));
		ranking.winsView.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(5))));
		ranking.lossesView.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(6))));
		ranking.totalRoundsView.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(7))));
		ranking.avgBetView.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(8))));
		ranking.goldPictureView.setVisibility("1".equals(v.elementAt(9)) ? View.VISIBLE : View.GONE);
		boolean friend = "1".equals(v.elementAt(10));
		// On the player's own profile both buttons are hidden; otherwise exactly one shows, add
		// for a non-friend and remove for a friend.
		boolean me = userId == ranking.gameApp.currentUserId;
		ranking.addFriendButton.setVisibility(friend || me ? View.GONE : View.VISIBLE);
		ranking.removeFriendButton.setVisibility(friend && !me ? View.VISIBLE : View.GONE);
		ranking.profilePictureView.setImageBitmap(ranking.pictureLoader.get("picture?user_id=" + userId));
		ranking.userProfileLayout.setVisibility(View.VISIBLE);
	}
}
