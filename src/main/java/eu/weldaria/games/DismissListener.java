/*
 * Dismisses whichever dialog it is attached to, for any button pressed; the board passed in is not
 * kept.
 */
package eu.weldaria.games;

import android.content.DialogInterface;

/** Closes the dialog. */
public class DismissListener implements DialogInterface.OnClickListener {
	public DismissListener(GameBoard board) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
