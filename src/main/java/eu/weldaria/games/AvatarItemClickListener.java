/*
 * Stores the avatar id at the tapped position as Settings' selection and shows its picture in the
 * profile preview, which stays empty while the loader is still fetching it.
 */
package eu.weldaria.games;

import android.view.View;
import android.widget.AdapterView;

/** Picks the tapped avatar and shows it as the preview. */
public class AvatarItemClickListener implements AdapterView.OnItemClickListener {
	private final Settings settings;

	public AvatarItemClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		settings.selectedAvatarId = settings.avatarIds[position];
		settings.profilePictureView.setImageBitmap(settings.pictureLoader.get("avatar?id=" + settings.selectedAvatarId));
	}
}
