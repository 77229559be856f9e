/*
 * Hides both the chat input and the chat on the live table and shows the balloons that reopen it.
 */
package eu.weldaria.games;

import android.view.View;

/** Closes the chat; the balloon that opens it again shows instead. */
public class ChatExitClickListener implements View.OnClickListener {
	private final GameBoard board;

	public ChatExitClickListener(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.chatWriteContainer.setVisibility(View.GONE);
		board.chatContainerView.setVisibility(View.GONE);
		board.chatBalloons.setVisibility(View.VISIBLE);
		// The static seated and chatState are changed under the app's chatLock, the same lock the
		// other live-table chat listeners use.
		synchronized (board.app.chatLock) {
			GameBoard.seated = false;
			GameBoard.chatState = GameBoard.STATE_NONE;
		}
	}
}
