package eu.weldaria.games;

/** Closes the alert after dismissDelay while autoDismiss holds. */
public class ShowAlertTimerThread extends Thread {
	private final ShowAlert activity;

	public ShowAlertTimerThread(ShowAlert activity) {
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
