package eu.weldaria.games;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Buying chips: on the menu it opens GetChips (request 4); as a dialog button (the tables list) it hands
 * result 122 up, and the menu opens GetChips.
 */
public class GetChipsClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final Activity activity;

	/** The menu (Game) or the tables list. */
	public GetChipsClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, GetChips.class), 4);
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(122);
		activity.finish();
	}
}
