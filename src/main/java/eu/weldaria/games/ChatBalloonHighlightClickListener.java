package eu.weldaria.games;

/** The highlighted balloon opens the chat, as ChatBalloonClickListener. */
public class ChatBalloonHighlightClickListener extends ChatBalloonClickListener {
	public ChatBalloonHighlightClickListener(GameBoardTour tour) {
		super(tour);
	}
}
