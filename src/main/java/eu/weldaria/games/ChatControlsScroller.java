package eu.weldaria.games;

import android.view.View;

/** Scrolls the chat lines above the controls to their last line. */
public class ChatControlsScroller implements Runnable {
	private final GameBoardTour tour;

	public ChatControlsScroller(GameBoardTour tour) {
		this.tour = tour;
	}

	public void run() {
		tour.chatScrollControls.fullScroll(View.FOCUS_DOWN);
	}
}
