package eu.weldaria.games;

import android.view.View;

/** Closes the chat input without sending; the chat shows again while the player sits. */
public class ChatCancelClickListener implements View.OnClickListener {
	private final GameBoard board;

	public ChatCancelClickListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.chatWriteContainer.setVisibility(View.GONE);
		synchronized (board.app.chatLock) {
			if (GameBoard.seated) {
				board.chatContainerView.setVisibility(View.VISIBLE);
			}
			GameBoard.chatState = GameBoard.STATE_NONE;
		}
	}
}
