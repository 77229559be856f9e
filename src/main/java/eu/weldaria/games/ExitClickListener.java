package eu.weldaria.games;

import android.view.KeyEvent;
import android.view.View;

/** The exit button of the live table: the same question as Back, whether to leave the table. */
public class ExitClickListener implements View.OnClickListener {
	private final GameBoard board;

	public ExitClickListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
