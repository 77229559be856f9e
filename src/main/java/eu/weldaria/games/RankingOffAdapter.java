package eu.weldaria.games;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import eu.weldaria.games.utils.NumberFormatter;
import java.util.ArrayList;

/** The offline ranking rows: rank and name, chips and level. */
public class RankingOffAdapter extends BaseAdapter {
	private final RankingOff rankingOff;
	private final ArrayList items;

	public RankingOffAdapter(Context context, RankingOff rankingOff, ArrayList items) {
		this.rankingOff = rankingOff;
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
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(rankingOff);
		text.setText(item + "  " + NumberFormatter.format(item.score) + " " + rankingOff.getString(R.string.chips) + "  (" + item.level + ")");
		return text;
	}
}
