/*
 * Backs the settings' avatar gallery from Settings' avatarIds. Each position's avatar id serves as
 * both item and item id. Its view is an ImageView that shows the picture loader's bitmap for that
 * id over the loader's background.
 */
package eu.weldaria.games;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The avatars to choose from in the settings' gallery. */
public class AvatarAdapter extends BaseAdapter {
	private final Settings settings;

	public AvatarAdapter(Context context, Settings settings) {
		this.settings = settings;
	}

	public int getCount() {
		return settings.avatarIds.length;
	}

	public Object getItem(int position) {
		return settings.avatarIds[position];
	}

	public long getItemId(int position) {
		return settings.avatarIds[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(settings);
		view.setBackgroundDrawable(settings.pictureLoader.background);
		// While the loader is still fetching the picture, get returns null and the image stays
		// empty.
		view.setImageBitmap(settings.pictureLoader.get("avatar?id=" + settings.avatarIds[position]));
		return view;
	}
}
