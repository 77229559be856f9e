package eu.weldaria.games;

import eu.weldaria.games.utils.HttpRequester;

/**
 * Fetches the table list again (when the tables open and after a table is left) under the "Loading"
 * dialog; TablesHandler shows it.
 */
public class ActivityResultOkRunnable implements Runnable {
	private final Tables tables;

	public ActivityResultOkRunnable(Tables tables) {
		this.tables = tables;
	}

	public void run() {
		tables.showDialog(4);
		new Thread() {
			public void run() {
				String reply = HttpRequester.send(tables.app, "getTables", null);
				tables.uiHandler.sendMessage(tables.uiHandler.obtainMessage(0, reply));
			}
		}.start();
	}
}
