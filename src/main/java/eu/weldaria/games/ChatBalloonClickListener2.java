package eu.weldaria.games;

import android.view.View;

/** The chat balloon (or its highlight, when new lines came in) opens the chat again. */
public class ChatBalloonClickListener2 implements View.OnClickListener {
	private final GameBoard board;

	public ChatBalloonClickListener2(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.chatBalloonHighlight.setVisibility(View.GONE);
		board.chatContainerView.setVisibility(View.VISIBLE);
		synchronized (board.app.chatLock) {
			GameBoard.seated = true;
			GameBoard.chatState = GameBoard.STATE_CHAT_OPEN;
		}
		board.chatScroll.post(new ChatScrollRunnable(board));
	}
}
