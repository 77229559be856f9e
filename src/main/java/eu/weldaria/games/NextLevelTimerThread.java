package eu.weldaria.games;

/** Closes the level-up alert after dismissDelay while autoDismiss holds. */
public class NextLevelTimerThread extends ScreenTimerThread {
	public NextLevelTimerThread(NextLevelAlert activity) {
		super(activity, activity.dismissDelay, () -> activity.autoDismiss);
	}
}
