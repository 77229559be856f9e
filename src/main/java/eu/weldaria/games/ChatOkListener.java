package eu.weldaria.games;

import android.view.View;

/** Sends the message typed in the chat input. */
public class ChatOkListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public ChatOkListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		GameBoardTour.submitChatMessage(tour);
	}
}
