/*
 * Starts a SENDTO intent with a mailto address from the About screen, so an email app opens a new
 * message to the credited graphics artist.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Writes an email to the graphics artist. */
public class GraphicsEmailListener implements View.OnClickListener {
	private final About activity;

	public GraphicsEmailListener(About activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:jane.doe@mail.example")));
	}
}
