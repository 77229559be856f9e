/*
 * Sends the live table's chat message through board.sendChatMessage when Enter goes down in the
 * input.
 */
package eu.weldaria.games;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the chat input sends the message. */
public class ChatKeyListener implements View.OnKeyListener {
	private final GameBoard board;

	public ChatKeyListener(GameBoard board) {
		this.board = board;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			board.sendChatMessage();
			// Enter's up event and other keys fall through to the input.
			return true;
		}
		return false;
	}
}
