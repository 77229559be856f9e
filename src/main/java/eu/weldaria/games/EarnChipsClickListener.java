package eu.weldaria.games;

import android.app.Activity;
import android.view.View;

/**
 * "Earn chips" in the tables (result 152) or tournaments (result 145) list: the menu behind shows the
 * offer wall.
 */
public class EarnChipsClickListener implements View.OnClickListener {
	private final Activity activity;
	private final int result;

	public EarnChipsClickListener(Tables tables) {
		this.activity = tables;
		this.result = 152;
	}

	public EarnChipsClickListener(Tournaments tournaments) {
		this.activity = tournaments;
		this.result = 145;
	}

	public void onClick(View v) {
		activity.setResult(result);
		activity.finish();
	}
}
