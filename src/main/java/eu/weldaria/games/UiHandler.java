package eu.weldaria.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** Applies a fetched challenge list to the tournaments screen, or tells that the server was not reached. */
public class UiHandler extends Handler {
	private final Tournaments tournaments;

	public UiHandler(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	@Override
	public void handleMessage(Message msg) {
		if (tournaments.isFinishing()) {
			return;
		}
		if (msg.obj == null) {
			Intent alert = new Intent(tournaments, ShowAlert.class);
			alert.putExtra("alert_message", "Connection error.");
			tournaments.startActivity(alert);
			return;
		}
		tournaments.parseChallenges((String) msg.obj);
		new UpdateRunnable(tournaments).run();
	}
}
