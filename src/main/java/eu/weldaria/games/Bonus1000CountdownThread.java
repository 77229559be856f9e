package eu.weldaria.games;

/** Closes the 1000 chips bonus screen after countdownMillis unless a touch has stopped the countdown. */
public class Bonus1000CountdownThread extends Thread {
	private final Bonus1000 activity;

	public Bonus1000CountdownThread(Bonus1000 activity) {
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
