package eu.weldaria.games;

import android.view.View;

/** The tips button: the tips panel takes the place of the tables list. */
public class TipsButtonClickListener implements View.OnClickListener {
	final Tables tables;

	public TipsButtonClickListener(Tables tables) {
		this.tables = tables;
	}

	public void onClick(View v) {
		tables.tablesContainer.setVisibility(View.GONE);
		tables.tipsContainer.setVisibility(View.VISIBLE);
	}
}
