package eu.weldaria.games;

/** A tap on the chat text opens the chat input, as ChatTapListener. */
public class ChatTextClickListener2 extends ChatTapListener {
	public ChatTextClickListener2(GameBoardTour tour) {
		super(tour);
	}
}
