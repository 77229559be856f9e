package eu.weldaria.games;

import android.app.ProgressDialog;

/** Shows or hides the menu's loading indicator while its data is on the way. */
public class LoadingRunnable implements Runnable {
	private static ProgressDialog shown;
	private static Game shownOn;
	private final Game game;
	private final boolean loading;

	public LoadingRunnable(Game game, boolean loading) {
		this.game = game;
		this.loading = loading;
	}

	public void run() {
		if (shown != null && shownOn == game)
			shown.dismiss();
		shown = null;
		if (loading && !game.isFinishing()) {
			shown = ProgressDialog.show(game, null, "Loading. Please wait....", true, false);
			shownOn = game;
		}
	}
}
