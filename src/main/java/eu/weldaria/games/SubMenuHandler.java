package eu.weldaria.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Ends the "Loading tables" dialog; with the table list at hand it opens the tables in the sub menu's place
 * (their result goes on to the menu), else it tells that the server was not reached.
 */
public class SubMenuHandler extends Handler {
	private final SubMenu subMenu;

	public SubMenuHandler(SubMenu subMenu) {
		this.subMenu = subMenu;
	}

	@Override
	public void handleMessage(Message msg) {
		subMenu.removeDialog(4);
		if (msg.obj == null) {
			Intent alert = new Intent(subMenu, ShowAlert.class);
			alert.putExtra("alert_message", "Connection error.");
			subMenu.startActivity(alert);
		} else {
			Intent tables = new Intent().setClassName(subMenu, "eu.weldaria.games.Tables");
			tables.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			subMenu.startActivity(tables);
			subMenu.finish();
		}
	}
}
