package eu.weldaria.games;

import android.view.View;

/** Closes the chat input without sending; the chat shows again if it was open. */
public class ChatCancelListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public ChatCancelListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.chatWriteContainer.setVisibility(View.GONE);
		synchronized (tour.gameApp.chatLock) {
			if (GameBoardTour.chatOpen) {
				tour.chatContainer.setVisibility(View.VISIBLE);
			}
			GameBoardTour.currentState = GameBoardTour.stateIdle;
		}
	}
}
