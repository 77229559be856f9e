/*
 * From the About screen, sends a view intent for the privacy policy web page, so the system
 * chooses the browser that opens it.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the privacy policy. */
public class PrivacyLinkListener implements View.OnClickListener {
	private final About activity;

	public PrivacyLinkListener(About activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://games.example/mobsocial/privacy.jsp")));
	}
}
