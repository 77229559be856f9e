package eu.weldaria.games;

/** A tap on the chat text opens the chat input, as ChatTapListener. */
public class ChatControlsClickListener extends ChatTapListener {
	public ChatControlsClickListener(GameBoardTour tour) {
		super(tour);
	}
}
