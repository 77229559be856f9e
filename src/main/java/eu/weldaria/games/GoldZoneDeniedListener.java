package eu.weldaria.games;

import android.app.AlertDialog;

/** OK on the refusal alert: closes it (see BronzeTableDeniedListener). */
public class GoldZoneDeniedListener extends BronzeTableDeniedListener {
	public GoldZoneDeniedListener(Tables tables, AlertDialog alert) {
		super(tables, alert);
	}
}
