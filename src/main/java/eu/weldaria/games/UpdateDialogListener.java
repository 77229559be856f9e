package eu.weldaria.games;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The upgrade question: upgrade opens the market (and closes the game when the update is required). */
public class UpdateDialogListener implements DialogInterface.OnClickListener {
	private final Game game;

	public UpdateDialogListener(Game game) {
		this.game = game;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			game.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=eu.weldaria.games")));
			if (!game.canPlay)
				game.finish();
		} else {
			dialog.dismiss();
		}
	}
}
