/*
 * Builds rows for the Ranking screen on top of RankingOffAdapter: each row is a horizontal
 * LinearLayout holding the picture from the screen's loader and text from line with the score and
 * level.
 */
package eu.weldaria.games;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

/** The ranking rows: rank and name, chips, level, and the player's picture. */
public class RankingAdapter extends RankingOffAdapter {
	private final Ranking ranking;

	public RankingAdapter(Context context, Ranking ranking, ArrayList items) {
		super(ranking, items);
		this.ranking = ranking;
	}

	/**
	 * Row ids are the players' user ids, not list positions.
	 */
	public long getItemId(int position) {
		return ((RankingItem) items.get(position)).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RankingItem item = (RankingItem) items.get(position);
		// A new row is built on every call, and convertView is not reused.
		LinearLayout row = new LinearLayout(ranking);
		ImageView picture = new ImageView(ranking);
		picture.setImageBitmap(ranking.pictureLoader.get("picture?user_id=" + item.id));
		row.addView(picture);
		TextView text = new TextView(ranking);
		text.setText(line(item, item.score, item.level));
		row.addView(text);
		return row;
	}
}
