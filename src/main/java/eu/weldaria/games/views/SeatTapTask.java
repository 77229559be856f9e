/*
 * Runs in two steps: doInBackground asks the game's web server for the tapped player's profile off
 * the UI thread, then onPostExecute, on the UI thread, splits the reply on "|" and fills the
 * tournament board's profile panel before making it visible. A null or short reply leaves the
 * panel as it was.
 */
package eu.weldaria.games.views;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import eu.weldaria.games.GameBoardTour;
import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A tap on a seat: fetches that player's profile (getProfile: "id|name|chips|level|experience|wins|losses|
 * rounds|average bet|gold|friend") and shows it in the table's profile panel.
 */
public class SeatTapTask extends AsyncTask<Void, Void, String> {
	private final GameBoardViewTour view;
	private final long personId;

	public SeatTapTask(GameBoardViewTour view, long personId) {
		this.view = view;
		this.personId = personId;
	}

	protected String doInBackground(Void... params) {
		Hashtable fields = new Hashtable();
		fields.put("user_id", String.valueOf(personId));
		return HttpRequester.send(view.app, "getProfile", fields);
	}

	protected void onPostExecute(String reply) {
		Vector v = reply == null ? null : NumberFormatter.split(reply, "|");
		// No reply, or fewer than eleven fields, shows nothing; index 10 is the last field read.
		if (v == null || v.size() < 11) {
			return;
		}
		GameBoardTour tour = (GameBoardTour) view.getContext();
		tour.profileName.setText(NumberFormatter.decode((String) v.elementAt(1)));
		tour.profileChips.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(2))));
		tour.profileExp.setText(v.elementAt(3) + " / " + v.elementAt(4));
		tour.wins.setText((String) v.elementAt(5));
		tour.loses.setText((String) v.elementAt(6));
		tour.totalRounds.setText((String) v.elementAt(7));
		tour.avgBet.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(8))));
		tour.profileGoldPicture.setVisibility("1".equals(v.elementAt(9)) ? View.VISIBLE : View.INVISIBLE);
		// The add button shows only for another player who is not yet a friend, and the remove
		// button only for another player who is one; on the player's own profile both are gone.
		boolean me = personId == view.app.currentUserId, friend = "1".equals(v.elementAt(10));
		tour.addFriendButton.setVisibility(me || friend ? View.GONE : View.VISIBLE);
		tour.removeFriendButton.setVisibility(!me && friend ? View.VISIBLE : View.GONE);
		// The picture is looked up in clockSync's entries by the id as a string; without one, the
		// panel keeps whatever picture it showed before.
		Bitmap picture = view.clockSync != null ? (Bitmap) view.clockSync.entries.get(String.valueOf(personId)) : null;
		if (picture != null) {
			tour.userProfilePicture.setImageBitmap(picture);
		}
		tour.userProfile.setTag(Long.valueOf(personId));
		tour.userProfile.setVisibility(View.VISIBLE);
	}
}
