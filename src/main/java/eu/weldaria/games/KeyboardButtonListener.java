package eu.weldaria.games;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The keyboard button: opens the chat input (if the player may chat) with the soft keyboard. */
public class KeyboardButtonListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public KeyboardButtonListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		GameBoardTour.showChatInput(tour);
		tour.chatInput.requestFocus();
		((InputMethodManager) tour.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(tour.chatInput,
				InputMethodManager.SHOW_IMPLICIT);
	}
}
