package eu.weldaria.games;

import android.content.DialogInterface;

/** "Win chips" on the balance-too-low dialog: result 152 asks the menu to show the offer wall. */
public class WinChipsClickListener implements DialogInterface.OnClickListener {
	private final Tables tables;

	public WinChipsClickListener(Tables tables) {
		this.tables = tables;
	}

	public void onClick(DialogInterface dialog, int which) {
		tables.setResult(152);
		tables.finish();
	}
}
