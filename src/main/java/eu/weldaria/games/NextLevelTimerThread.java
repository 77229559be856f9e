package eu.weldaria.games;

/** Closes the level-up alert after dismissDelay while autoDismiss holds. */
public class NextLevelTimerThread extends Thread {
	private final NextLevelAlert activity;

	public NextLevelTimerThread(NextLevelAlert activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(activity.dismissDelay);
		} catch (InterruptedException e) {
			return;
		}
		if (activity.autoDismiss)
			activity.finish();
	}
}
