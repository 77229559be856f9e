package eu.weldaria.games;

import android.app.AlertDialog;

/** OK on the refusal alert: closes it (see BronzeTableDeniedListener). */
public class SilverZoneDeniedListener extends BronzeTableDeniedListener {
	public SilverZoneDeniedListener(Tables tables, AlertDialog alert) {
		super(tables, alert);
	}
}
