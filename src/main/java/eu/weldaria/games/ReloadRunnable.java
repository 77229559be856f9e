package eu.weldaria.games;

/** Loads the challenges again; the waiting ones are listed anew. */
public class ReloadRunnable extends LoadRunnable {
	public ReloadRunnable(Tournaments tournaments) {
		super(tournaments);
	}

	public void run() {
		tournaments.pendingAdapter.items.clear();
		super.run();
	}
}
