/*
 * Feeds the tournaments list from a list of ChallengeItem objects, giving each a plain TextView
 * row with its id, fee, prize, rounds and a status word. The static picture method puts a player's
 * picture into an ImageView. It takes it from the screen's buffer, or on a miss fetches it from
 * the web server on a background thread, stores it and sets it on the UI thread.
 */
package eu.weldaria.games;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.ArrayList;

/** The rows of the tournaments list: one line per challenge, with its terms and status. */
public class ChallengeAdapter extends BaseAdapter {
	final Tournaments tournaments;
	final ArrayList items;

	public ChallengeAdapter(Tournaments tournaments, Tournaments context, ArrayList items) {
		this.tournaments = tournaments;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return ((ChallengeItem) items.get(position)).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; otherwise a new one is made with
		// the screen as context.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(tournaments);
		row.setPadding(12, 12, 12, 12);
		ChallengeItem item = (ChallengeItem) items.get(position);
		String[] states = { "", "sent", "your turn", "played", "rejected" };
		// Status indexes states, so 2 shows "your turn"; 0, a negative value or anything above 4
		// shows nothing.
		row.setText("#" + item.id + "  " + NumberFormatter.format(item.fee) + " / " + NumberFormatter.format(item.prize) + "  "
				+ item.rounds + "  " + (item.status >= 0 && item.status < states.length ? states[item.status] : ""));
		return row;
	}

	/** A player's picture into the view, from the screen's picture buffer or else from the web server. */
	static void picture(final Tournaments tournaments, final long id, final ImageView into) {
		// The buffer is keyed by the player id as text.
		Bitmap held = tournaments.buffer.get(String.valueOf(id));
		if (held != null) {
			into.setImageBitmap(held);
			return;
		}
		new Thread() {
			public void run() {
				final Bitmap picture = HttpRequester.picture("picture?user_id=" + id);
				// When the server returns no picture, the view keeps what it had and nothing is
				// buffered.
				if (picture != null) {
					tournaments.buffer.put(String.valueOf(id), picture);
					// setImageBitmap must run on the UI thread, not this worker.
					tournaments.runOnUiThread(new Runnable() {
						public void run() {
							into.setImageBitmap(picture);
						}
					});
				}
			}
		}.start();
	}
}
