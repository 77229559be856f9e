package eu.weldaria.games;

/** Re-fetches the user data for the menu's header. */
public class RefreshRunnable extends UserDataRunnable {

	public RefreshRunnable(Game game) {
		super(game);
	}

	private Tournaments tournaments;

	/** In the tournaments list: loads the challenges again. */
	public RefreshRunnable(Tournaments tournaments) {
		super(null);
		this.tournaments = tournaments;
	}

	public void run() {
		if (tournaments != null) {
			new ReloadRunnable(tournaments).run();
		} else {
			super.run();
		}
	}
}
