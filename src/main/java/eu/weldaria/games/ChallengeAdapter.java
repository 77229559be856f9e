package eu.weldaria.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(tournaments);
		row.setPadding(12, 12, 12, 12);
		ChallengeItem item = (ChallengeItem) items.get(position);
		String[] states = { "", "sent", "your turn", "played", "rejected" };
		row.setText("#" + item.id + "  " + NumberFormatter.format(item.fee) + " / " + NumberFormatter.format(item.prize) + "  "
				+ item.rounds + "  " + (item.status >= 0 && item.status < states.length ? states[item.status] : ""));
		return row;
	}
}
