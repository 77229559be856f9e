/*
 * Opens a mail app on a new message to the support address, through an ACTION_SENDTO intent on a
 * mailto URI.
 */
package eu.weldaria.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Writes an email to support. */
public class ContactEmailListener implements View.OnClickListener {
	private final About activity;

	public ContactEmailListener(About activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@games.example")));
	}
}
