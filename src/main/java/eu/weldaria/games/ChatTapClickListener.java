package eu.weldaria.games;

import android.view.View;

/** A tap on the chat opens the chat input (if the player may chat). */
public class ChatTapClickListener implements View.OnClickListener {
	private final GameBoard board;

	public ChatTapClickListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.openChatWriter();
	}
}
