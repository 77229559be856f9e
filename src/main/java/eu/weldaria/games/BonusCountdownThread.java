package eu.weldaria.games;

/** Closes the bonus screen after countdownMillis unless a touch has stopped the countdown. */
public class BonusCountdownThread extends Thread {
	private final Bonus activity;

	public BonusCountdownThread(Bonus activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(activity.countdownMillis);
		} catch (InterruptedException e) {
			return;
		}
		if (activity.countdownActive)
			activity.finish();
	}
}
