package eu.weldaria.games;

/** Scrolls the chat to the "sit first" line just added. */
public class ChatWarningScroller extends ChatScroller {
	public ChatWarningScroller(GameBoardTour tour) {
		super(tour);
	}
}
