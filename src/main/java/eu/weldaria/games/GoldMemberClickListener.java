package eu.weldaria.games;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The gold membership button: opens GetChips, where a payment makes the player a gold member. */
public class GoldMemberClickListener implements View.OnClickListener {
	private final Activity activity;

	/** The settings or menu (Game) or the tables list. */
	public GoldMemberClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, GetChips.class));
	}
}
