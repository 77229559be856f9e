package eu.weldaria.games;

import android.content.DialogInterface;

/** The exit question: yes ends the game and its process, no keeps playing. */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	private final Game game;

	public ExitDialogListener(Game game) {
		this.game = game;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			game.exitOnDestroy = true;
			game.finish();
		}
	}
}
