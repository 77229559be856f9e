package eu.weldaria.games;

import android.app.AlertDialog;

/** OK on the refusal alert: closes it (see BronzeTableDeniedListener). */
public class PlatinumTableDeniedListener extends BronzeTableDeniedListener {
	public PlatinumTableDeniedListener(Tables tables, AlertDialog alert) {
		super(tables, alert);
	}
}
