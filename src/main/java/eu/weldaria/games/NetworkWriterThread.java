package eu.weldaria.games;

/** On pause: stops the tournament table's network threads; the next surface starts them again. */
public class NetworkWriterThread implements Runnable {
	private final GameBoardTour tour;

	public NetworkWriterThread(GameBoardTour tour) {
		this.tour = tour;
	}

	public void run() {
		tour.gameBoardView.stopThreads();
	}
}
