package eu.weldaria.games;

import android.view.View;

/** Scrolls the chat to its last line. */
public class ChatScrollRunnable implements Runnable {
	private final GameBoard board;

	public ChatScrollRunnable(GameBoard board) {
		this.board = board;
	}

	public void run() {
		board.chatScroll.fullScroll(View.FOCUS_DOWN);
	}
}
