package eu.weldaria.games;

import android.app.AlertDialog;

/** OK on the refusal alert: closes it (see BronzeTableDeniedListener). */
public class PlatinumZoneDeniedListener extends BronzeTableDeniedListener {
	public PlatinumZoneDeniedListener(Tables tables, AlertDialog alert) {
		super(tables, alert);
	}
}
