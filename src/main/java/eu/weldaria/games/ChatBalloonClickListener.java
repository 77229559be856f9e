package eu.weldaria.games;

import android.view.View;

/** The chat balloon (or its highlight, when new lines came in) opens the chat again. */
public class ChatBalloonClickListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public ChatBalloonClickListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.chatBalloonHighlight.setVisibility(View.GONE);
		tour.chatContainer.setVisibility(View.VISIBLE);
		synchronized (tour.gameApp.chatLock) {
			GameBoardTour.chatOpen = true;
			GameBoardTour.currentState = GameBoardTour.stateChatOpen;
		}
		tour.chatScroll.post(new ChatScroller(tour));
	}
}
