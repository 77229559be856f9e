package eu.weldaria.games;

/** Refreshes the user data and header after GetChips. */
public class GetChipsReturnRunnable extends UserDataRunnable {

	public GetChipsReturnRunnable(Game game) {
		super(game);
	}
}
