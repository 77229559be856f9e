package eu.weldaria.games;

/** Logs in with the saved mobile-social access code: the user data, whose reply names the user id. */
public class AccessCodeLoginRunnable extends UserDataRunnable {

	public AccessCodeLoginRunnable(Game game) {
		super(game);
	}
}
