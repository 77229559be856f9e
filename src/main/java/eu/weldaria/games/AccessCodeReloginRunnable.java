package eu.weldaria.games;

/** Logs in again with the mobile-social access code after a screen asked for it (result 134). */
public class AccessCodeReloginRunnable extends UserDataRunnable {

	public AccessCodeReloginRunnable(Game game) {
		super(game);
	}
}
