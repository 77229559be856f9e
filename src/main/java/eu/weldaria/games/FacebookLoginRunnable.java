package eu.weldaria.games;

/** Logs in with the Facebook token: the user data, whose reply names the user id. */
public class FacebookLoginRunnable extends UserDataRunnable {

	public FacebookLoginRunnable(Game game) {
		super(game);
	}
}
