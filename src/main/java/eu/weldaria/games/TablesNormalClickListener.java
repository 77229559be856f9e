package eu.weldaria.games;

import android.view.View;
import eu.weldaria.games.utils.HttpRequester;

/**
 * The normal tables: shows "Loading tables" (dialog 4) while the table list is fetched, then SubMenuHandler
 * opens the tables or tells that the server was not reached.
 */
public class TablesNormalClickListener implements View.OnClickListener {
	private final SubMenu subMenu;

	public TablesNormalClickListener(SubMenu subMenu) {
		this.subMenu = subMenu;
	}

	public void onClick(View v) {
		subMenu.showDialog(4);
		new Thread() {
			public void run() {
				String reply = HttpRequester.send((GameApp) subMenu.getApplication(), "getTables", null);
				subMenu.handler.sendMessage(subMenu.handler.obtainMessage(0, reply));
			}
		}.start();
	}
}
