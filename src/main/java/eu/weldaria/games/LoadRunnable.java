package eu.weldaria.games;

import eu.weldaria.games.utils.HttpRequester;

/** Fetches the player's challenges and the number of players online; UiHandler shows them. */
public class LoadRunnable implements Runnable {
	final Tournaments tournaments;

	public LoadRunnable(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void run() {
		new Thread() {
			public void run() {
				String reply = HttpRequester.send(tournaments.app, "getChallenges", null);
				tournaments.uiHandler.sendMessage(tournaments.uiHandler.obtainMessage(0, reply));
			}
		}.start();
	}
}
