package eu.weldaria.games;

/** Closes the 1000 chips bonus screen after countdownMillis unless a touch has stopped the countdown. */
public class Bonus1000CountdownThread extends ScreenTimerThread {
	public Bonus1000CountdownThread(Bonus1000 activity) {
		super(activity, activity.countdownMillis, () -> activity.countdownActive);
	}
}
