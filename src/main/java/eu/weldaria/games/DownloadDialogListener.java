package eu.weldaria.games;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The promotion of the other client: download opens its page (promoUrl, else the market). */
public class DownloadDialogListener implements DialogInterface.OnClickListener {
	private final Game game;

	public DownloadDialogListener(Game game) {
		this.game = game;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String url = game.promoUrl != null ? game.promoUrl : "market://details?id=eu.weldaria.games";
			game.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			dialog.dismiss();
		}
	}
}
