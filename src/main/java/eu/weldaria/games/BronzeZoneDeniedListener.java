package eu.weldaria.games;

import android.app.AlertDialog;

/** OK on the refusal alert: closes it (see BronzeTableDeniedListener). */
public class BronzeZoneDeniedListener extends BronzeTableDeniedListener {
	public BronzeZoneDeniedListener(Tables tables, AlertDialog alert) {
		super(tables, alert);
	}
}
