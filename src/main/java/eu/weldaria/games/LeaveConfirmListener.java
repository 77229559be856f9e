package eu.weldaria.games;

import android.content.DialogInterface;

/**
 * Both buttons of "leave the table?": Yes leaves (the server tells the others; the tables list loads
 * again, RESULT_OK), No only closes the dialog.
 */
public class LeaveConfirmListener implements DialogInterface.OnClickListener {
	private final GameBoard board;

	public LeaveConfirmListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (board.boardView.chatController != null) {
				board.boardView.chatController.close();
			}
			board.setResult(GameBoard.RESULT_OK);
			board.finish();
		}
	}
}
