package eu.weldaria.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** Ends the "Loading" dialog and shows the fetched tables, or tells that the server was not reached. */
public class TablesHandler extends Handler {
	private final Tables tables;

	public TablesHandler(Tables tables) {
		this.tables = tables;
	}

	@Override
	public void handleMessage(Message msg) {
		tables.removeDialog(4);
		if (msg.obj == null) {
			Intent alert = new Intent(tables, ShowAlert.class);
			alert.putExtra("alert_message", "Connection error.");
			tables.startActivity(alert);
		} else if (tables.tableList != null) {
			tables.loadTables((String) msg.obj);
			if (tables.zoneLevel == 0) {
				// the rows are shared with the categories list, which is still the one shown
				tables.loadCategories();
			}
		}
	}
}
