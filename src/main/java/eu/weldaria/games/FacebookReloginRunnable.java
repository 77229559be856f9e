package eu.weldaria.games;

/** Logs in again with the Facebook token after a screen asked for it (result 134). */
public class FacebookReloginRunnable extends UserDataRunnable {

	public FacebookReloginRunnable(Game game) {
		super(game);
	}
}
