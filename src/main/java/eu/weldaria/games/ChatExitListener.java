/*
 * Hides the tournament chat input and chat and shows both the balloons container and the balloon
 * that reopens the chat.
 */
package eu.weldaria.games;

import android.view.View;

/** Closes the chat; the balloon that opens it again shows instead. */
public class ChatExitListener implements View.OnClickListener {
	private final GameBoardTour tour;

	public ChatExitListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.chatWriteContainer.setVisibility(View.GONE);
		tour.chatContainer.setVisibility(View.GONE);
		tour.chatBalloons.setVisibility(View.VISIBLE);
		tour.chatBalloon.setVisibility(View.VISIBLE);
		// The static chatOpen and currentState change together under the app's chatLock, the lock
		// the other tournament chat listeners use.
		synchronized (tour.gameApp.chatLock) {
			GameBoardTour.chatOpen = false;
			GameBoardTour.currentState = GameBoardTour.stateIdle;
		}
	}
}
