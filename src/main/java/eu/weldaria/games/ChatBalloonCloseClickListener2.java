/*
 * Hides the live table's chat balloons and clears GameBoard.chatEnabled, a static flag, so every
 * GameBoard sees the change.
 */
package eu.weldaria.games;

import android.view.View;

/** Hides the chat balloons. */
public class ChatBalloonCloseClickListener2 implements View.OnClickListener {
	private final GameBoard board;

	public ChatBalloonCloseClickListener2(GameBoard board) {
		this.board = board;
	}

	public void onClick(View v) {
		board.chatBalloons.setVisibility(View.GONE);
		GameBoard.chatEnabled = false;
	}
}
