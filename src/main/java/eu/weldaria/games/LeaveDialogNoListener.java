package eu.weldaria.games;

import android.content.DialogInterface;

/**
 * Both buttons of "leave the tournament?": Yes stops the table's network and leaves (the tournaments
 * load their list again, 151), No only closes the dialog.
 */
public class LeaveDialogNoListener implements DialogInterface.OnClickListener {
	private final GameBoardTour tour;

	public LeaveDialogNoListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			tour.gameBoardView.stopThreads();
			tour.setResult(151);
			tour.finish();
		}
	}
}
