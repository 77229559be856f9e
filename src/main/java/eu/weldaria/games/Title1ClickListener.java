package eu.weldaria.games;

import android.view.View;

import eu.weldaria.games.model.Table;

import java.util.Collections;
import java.util.Comparator;

/**
 * A column title of the tables list (1 id, 2 buy-in, 3 players seated): sorts the held tables by that
 * column and shows them again.
 */
public class Title1ClickListener implements View.OnClickListener {
	private final Tables tables;
	private final int column;

	public Title1ClickListener(Tables tables) {
		this(tables, 1);
	}

	Title1ClickListener(Tables tables, int column) {
		this.tables = tables;
		this.column = column;
	}

	public void onClick(View v) {
		if (tables.tableList == null) {
			return;
		}
		Collections.sort(tables.tableList, new Comparator() {
			public int compare(Object a, Object b) {
				return Long.compare(key((Table) a), key((Table) b));
			}
		});
		tables.loadTables(null);
	}

	private long key(Table table) {
		return column == 1 ? table.id : column == 2 ? table.minBuyIn : table.seatsPlaying;
	}
}
