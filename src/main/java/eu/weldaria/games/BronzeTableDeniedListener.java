package eu.weldaria.games;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * OK on the alert that refuses a table or zone to a player below its level and balance: closes the
 * alert, the list stays as it was. The other tiers' refusals are the same.
 */
public class BronzeTableDeniedListener implements DialogInterface.OnClickListener {
	final Tables tables;
	final AlertDialog alert;

	public BronzeTableDeniedListener(Tables tables, AlertDialog alert) {
		this.tables = tables;
		this.alert = alert;
	}

	public void onClick(DialogInterface dialog, int which) {
		alert.dismiss();
	}
}
