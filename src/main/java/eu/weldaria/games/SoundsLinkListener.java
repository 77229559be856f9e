/*
 * Hands a web address to whatever app handles ACTION_VIEW; if none is installed, startActivity
 * throws ActivityNotFoundException, which is not caught here.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the sounds credit link. */
public class SoundsLinkListener implements View.OnClickListener {
	private final About activity;

	public SoundsLinkListener(About activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.freesound.org")));
	}
}
