package eu.weldaria.games;

/** On pause: the live table stops drawing until its surface comes back; the connection stays. */
public class ActivityPauseRunnable implements Runnable {
	private final GameBoard board;

	public ActivityPauseRunnable(GameBoard board) {
		this.board = board;
	}

	public void run() {
		if (board.boardView.drawThread != null) {
			board.boardView.drawThread.stopDrawing();
		}
	}
}
