package eu.weldaria.games;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import eu.weldaria.games.utils.HttpRequester;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Loads pictures from the game's web server on its own thread, one after another, scaled to the given
 * width; the handler hears (what 1) each time one has arrived. Until then get() answers null.
 */
public class AvatarPictureLoader extends Thread {
	private final Handler handler;
	final Drawable background;
	private final int width;
	private final Map pictures = new HashMap();
	private final LinkedList queue = new LinkedList();
	private volatile boolean running = true;

	public AvatarPictureLoader(Activity host, Handler handler, Drawable background, int width) {
		this.handler = handler;
		this.background = background;
		this.width = width;
	}

	/** The picture of the route (e.g. "avatar?id=3"), or null while it loads. */
	public synchronized Bitmap get(String route) {
		if (!pictures.containsKey(route) && !queue.contains(route)) {
			queue.add(route);
			notify();
		}
		return (Bitmap) pictures.get(route);
	}

	@Override
	public void run() {
		while (running) {
			String route;
			synchronized (this) {
				while (running && queue.isEmpty())
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				if (!running)
					return;
				route = (String) queue.getFirst();
			}
			Bitmap picture = HttpRequester.picture(route);
			if (picture != null)
				picture = Bitmap.createScaledBitmap(picture, width, picture.getHeight() * width / picture.getWidth(), true);
			synchronized (this) {
				queue.remove(route);
				pictures.put(route, picture);
			}
			if (running)
				handler.sendEmptyMessage(1);
		}
	}

	/** Stops loading; Thread.destroy() is not available. */
	public synchronized void destroy() {
		running = false;
		notify();
	}
}
