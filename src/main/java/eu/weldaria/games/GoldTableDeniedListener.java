package eu.weldaria.games;

import android.app.AlertDialog;

/** OK on the refusal alert: closes it (see BronzeTableDeniedListener). */
public class GoldTableDeniedListener extends BronzeTableDeniedListener {
	public GoldTableDeniedListener(Tables tables, AlertDialog alert) {
		super(tables, alert);
	}
}
