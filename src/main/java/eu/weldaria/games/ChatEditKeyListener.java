/*
 * Sends the tournament chat message through GameBoardTour.submitChatMessage when Enter goes down
 * in the input.
 */
package eu.weldaria.games;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the chat input sends the message. */
public class ChatEditKeyListener implements View.OnKeyListener {
	private final GameBoardTour tour;

	public ChatEditKeyListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			GameBoardTour.submitChatMessage(tour);
			// Only Enter's down event is consumed; its up event and all other keys return false
			// and reach the input.
			return true;
		}
		return false;
	}
}
