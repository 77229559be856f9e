package eu.weldaria.games;

import android.view.View;

/** Scrolls the chat to its last line. */
public class ChatScroller implements Runnable {
	private final GameBoardTour tour;

	public ChatScroller(GameBoardTour tour) {
		this.tour = tour;
	}

	public void run() {
		tour.chatScroll.fullScroll(View.FOCUS_DOWN);
	}
}
