package eu.weldaria.games;

import android.app.AlertDialog;

/** OK on the refusal alert: closes it (see BronzeTableDeniedListener). */
public class SilverTableDeniedListener extends BronzeTableDeniedListener {
	public SilverTableDeniedListener(Tables tables, AlertDialog alert) {
		super(tables, alert);
	}
}
