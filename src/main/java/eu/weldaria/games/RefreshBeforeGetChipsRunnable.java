package eu.weldaria.games;

/** Refreshes the user data before GetChips opens. */
public class RefreshBeforeGetChipsRunnable extends UserDataRunnable {

	public RefreshBeforeGetChipsRunnable(Game game) {
		super(game);
	}
}
