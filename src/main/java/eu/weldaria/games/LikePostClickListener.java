/*
 * From the Like screen, sends a view intent for the app's market details URI, which a store app
 * installed on the device then handles.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the game's market page to rate it. */
public class LikePostClickListener implements View.OnClickListener {
	private final Like activity;

	public LikePostClickListener(Like activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=eu.weldaria.games")));
	}
}
