package eu.weldaria.games;

/** Refreshes the user data and header after the tournaments. */
public class PlayTourReturnRunnable extends UserDataRunnable {

	public PlayTourReturnRunnable(Game game) {
		super(game);
	}
}
