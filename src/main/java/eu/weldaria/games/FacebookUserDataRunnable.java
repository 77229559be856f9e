package eu.weldaria.games;

/** The user data of the player known by the Facebook token. */
public class FacebookUserDataRunnable extends UserDataRunnable {

	public FacebookUserDataRunnable(Game game) {
		super(game);
	}
}
