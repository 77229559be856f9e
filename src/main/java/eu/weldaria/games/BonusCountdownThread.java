package eu.weldaria.games;

/** Closes the bonus screen after countdownMillis unless a touch has stopped the countdown. */
public class BonusCountdownThread extends ScreenTimerThread {
	public BonusCountdownThread(Bonus activity) {
		super(activity, activity.countdownMillis, () -> activity.countdownActive);
	}
}
