/*
 * A dialog button handler that only dismisses the dialog; the tour passed to the constructor is
 * not kept.
 */
package eu.weldaria.games;

import android.content.DialogInterface;

/** Closes the dialog. */
public class LeaveDialogYesListener implements DialogInterface.OnClickListener {
	public LeaveDialogYesListener(GameBoardTour tour) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
