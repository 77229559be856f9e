package eu.weldaria.games;

import android.view.View;

/** A tap on the chat opens the chat input (if the player may chat). */
public class ChatTapListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public ChatTapListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		GameBoardTour.showChatInput(tour);
	}
}
