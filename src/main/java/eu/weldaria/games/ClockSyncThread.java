package eu.weldaria.games;

import android.graphics.Bitmap;

import eu.weldaria.games.utils.HttpRequester;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Despite its name, the tables' picture cache: load(userId) queues a player's picture, which this thread
 * fetches from the game's web server, scales to the seat picture size (dpValue) and keeps in `entries`
 * under the id as text; a player without a picture gets the default one.
 */
public class ClockSyncThread extends Thread {
	public final Map entries = Collections.synchronizedMap(new HashMap());
	private final LinkedBlockingQueue queue = new LinkedBlockingQueue();
	private final int size;
	private final Bitmap defaultPicture;
	private volatile boolean running = true;

	public ClockSyncThread(int dpValue, Bitmap defaultPicture, float density) {
		this.size = dpValue;
		this.defaultPicture = defaultPicture;
		setName("ClockSyncThread");
		setDaemon(true);
	}

	public void load(long userId) {
		queue.offer(Long.valueOf(userId));
	}

	public void run() {
		while (running) {
			try {
				Long id = (Long) queue.take();
				if (entries.get(String.valueOf(id)) != null) {
					continue;
				}
				Bitmap picture = HttpRequester.picture("picture?user_id=" + id);
				if (picture != null && size > 0) {
					picture = Bitmap.createScaledBitmap(picture, size, size, true);
				}
				Bitmap shown = picture != null ? picture : defaultPicture;
				if (shown != null) {
					entries.put(String.valueOf(id), shown);
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Stops the thread and forgets the pictures. */
	public void destroy() {
		running = false;
		interrupt();
		entries.clear();
	}
}
