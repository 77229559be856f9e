package eu.weldaria.games;

/** Closes the alert after dismissDelay while autoDismiss holds. */
public class ShowAlertTimerThread extends ScreenTimerThread {
	public ShowAlertTimerThread(ShowAlert activity) {
		super(activity, activity.dismissDelay, () -> activity.autoDismiss);
	}
}
