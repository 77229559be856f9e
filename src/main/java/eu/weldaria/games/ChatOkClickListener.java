package eu.weldaria.games;

import android.view.View;

/** Sends the message typed in the chat input. */
public class ChatOkClickListener implements View.OnClickListener {
	private final GameBoard board;

	public ChatOkClickListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.sendChatMessage();
	}
}
