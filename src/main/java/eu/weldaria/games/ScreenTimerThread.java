package eu.weldaria.games;

import android.app.Activity;
import java.util.function.BooleanSupplier;

/** Closes a bonus or alert screen after its delay, unless its flag (read then) has been cleared meanwhile. */
class ScreenTimerThread extends Thread {
	private final Activity activity;
	private final int delay;
	private final BooleanSupplier stillTimed;

	ScreenTimerThread(Activity activity, int delay, BooleanSupplier stillTimed) {
		this.activity = activity;
		this.delay = delay;
		this.stillTimed = stillTimed;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			return;
		}
		if (stillTimed.getAsBoolean())
			activity.finish();
	}
}
