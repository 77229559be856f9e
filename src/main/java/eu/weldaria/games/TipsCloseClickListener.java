package eu.weldaria.games;

import android.view.View;

/** Closes the tips panel and shows the tables list again. */
public class TipsCloseClickListener implements View.OnClickListener {
	private final Tables tables;

	public TipsCloseClickListener(Tables tables) {
		this.tables = tables;
	}

	public void onClick(View v) {
		tables.tipsContainer.setVisibility(View.GONE);
		tables.tablesContainer.setVisibility(View.VISIBLE);
	}
}
