package eu.weldaria.games;

/** Scrolls the chat to the "sit first" line just added. */
public class SitFirstScrollRunnable extends ChatScrollRunnable {
	public SitFirstScrollRunnable(GameBoard board) {
		super(board);
	}
}
