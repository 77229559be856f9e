package eu.weldaria.games;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The keyboard button: opens the chat input (if the player may chat) with the soft keyboard. */
public class KeyboardClickListener implements View.OnClickListener {
	private final GameBoard board;

	public KeyboardClickListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.openChatWriter();
		board.chatEdit.requestFocus();
		((InputMethodManager) board.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(board.chatEdit,
				InputMethodManager.SHOW_IMPLICIT);
	}
}
