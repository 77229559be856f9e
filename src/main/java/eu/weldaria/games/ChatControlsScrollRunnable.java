package eu.weldaria.games;

import android.view.View;

/** Scrolls the chat lines above the controls to their last line. */
public class ChatControlsScrollRunnable implements Runnable {
	private final GameBoard board;

	public ChatControlsScrollRunnable(GameBoard board) {
		this.board = board;
	}

	public void run() {
		board.chatScrollControls.fullScroll(View.FOCUS_DOWN);
	}
}
