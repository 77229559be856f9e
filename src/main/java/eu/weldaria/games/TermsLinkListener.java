/*
 * Sends the terms address through ACTION_VIEW from the About screen, so another app shows it; with
 * no app to handle it, ActivityNotFoundException is thrown.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the terms and conditions. */
public class TermsLinkListener implements View.OnClickListener {
	private final About activity;

	public TermsLinkListener(About activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://games.example/mobsocial/terms.jsp")));
	}
}
