/*
 * Turns a list of ranking rows into plain TextViews for a ListView, one per position; getView
 * reuses a recycled TextView and fills it from line, which takes the score and level apart from
 * the item.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import eu.weldaria.games.utils.NumberFormatter;
import java.util.ArrayList;

/** The offline ranking rows: rank and name, chips and level (RankingAdapter adds the picture). */
public class RankingOffAdapter extends BaseAdapter {
	private final Activity screen;
	/**
	 * Held by reference, not copied, so the owner's edits show on the next notifyDataSetChanged.
	 */
	final ArrayList items;

	public RankingOffAdapter(Context context, RankingOff rankingOff, ArrayList items) {
		this(rankingOff, items);
	}

	RankingOffAdapter(Activity screen, ArrayList items) {
		this.screen = screen;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RankingOffItem item = (RankingOffItem) items.get(position);
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(screen);
		text.setText(line(item, item.score, item.level));
		return text;
	}

	/** A row's text: rank and name, chips and level. */
	String line(Object item, long score, int level) {
		// Rank 3 named Ace at level 7 reads "3. Ace  ", the formatted score, a space, the chips
		// string, then "  (7)".
		return item + "  " + NumberFormatter.format(score) + " " + screen.getString(R.string.chips) + "  (" + level + ")";
	}
}
