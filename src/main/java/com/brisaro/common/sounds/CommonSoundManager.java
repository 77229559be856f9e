/*
 * Loads a map of integer keys to CommonSoundResource into a SoundPool with up to 10 streams, then
 * plays sounds by key. The pool's load-complete callback reports progress to an optional listener
 * and logs the total load time once every sound has reported. Play calls scale the requested
 * volume by the device's current music-stream level and honour both mute and the app-wide
 * sound-effects setting. The last stream started per key is recorded in streamIds, so stop and
 * stopAll can halt it.
 */
package com.brisaro.common.sounds;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class CommonSoundManager {
	public interface CommonSoundManagerListener {
		public void onSoundLoaded();
		public void onLoadStarted();
	}
	
	public static final String logTag = CommonSoundManager.class.getSimpleName();

	/**
	 * soundIds maps each caller key to its SoundPool sample ID. streamIds maps each key to the
	 * most recent stream started for it, so a key played twice keeps only the newer stream.
	 */
	public Map soundIds;
	public Map streamIds;
	public SoundPool soundPool;
	public float volume = 1.0f;
	public boolean muted = false;
	public int soundCount;

	public CommonSoundManager(Map soundResources) {
		this(null, soundResources);
	}
	
	public CommonSoundManager(CommonSoundManagerListener listener, Map soundResources) {
		
		final long startTime = System.currentTimeMillis();
		
        
            // Allows at most 10 streams at once on the music stream. Extra plays displace streams
            // by priority.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		soundCount = soundResources.keySet().size();

		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			private int loadedCount = 0; 
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Every callback is counted, including failed loads with a non-zero status. A
				// resource whose load threw never calls back, so in that case the time log never
				// fires.
				loadedCount++;
				if (listener != null) {
					listener.onSoundLoaded();
				}
				
					
				// For example, with three resources the time is logged on the third callback.
				if (loadedCount == soundCount) {
					Log.info(logTag, "CommonSoundManager timeToLoad: " + (System.currentTimeMillis() - startTime));
				}
			}
		});
			
		if (listener != null) {
			listener.onLoadStarted();
		}
		
		soundIds = new HashMap<Integer, Integer>();
		streamIds = new HashMap<Integer, Integer>();
		
		Set<Integer> ids = soundResources.keySet();
		for (Integer id : ids) {
			CommonSoundResource soundResource = (CommonSoundResource) soundResources.get(new Integer(id));
			switch (soundResource.getType()) {
				case ID:
					// A resource that fails to load is logged with its identifier and gets no
					// soundIds entry. Playing that key later returns -1.
					try {
						soundIds.put(new Integer(id), soundPool.load(CommonApplication.getInstance(),
						        soundResource.getResourceId(), 1));
					} catch (Exception e) {
						CommonApplication.getInstance().logExceptionWithKey(e, "Error at:" + soundResource.getResourceId());
					}
					break;

				case STRING:
					try{
						soundIds.put(new Integer(id), soundPool.load(soundResource.getName(), 1));
					} catch (Exception e) {
						CommonApplication.getInstance().logExceptionWithKey(e, "Error at:" + soundResource.getName());
					}
					break;
			}
		}
		
	}

	/**
	 * This variant calls its listener without a null check and catches no load exceptions, so one
	 * bad resource aborts construction. The listener receives the running count, for example 1, 2
	 * and 3 for three sounds.
	 */
	public CommonSoundManager(Map soundResources, ResourcesListener listener) {
		final long startTime = System.currentTimeMillis();

        
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		soundCount = soundResources.keySet().size(); 

		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			private int loadedCount = 0; 
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				loadedCount++;
				listener.onSoundLoaded(loadedCount);
					
				if (loadedCount == soundCount) {
					Log.info(logTag, "CommonSoundManager timeToLoad: " + (System.currentTimeMillis() - startTime));
				}
			}
		});
			
		soundIds = new HashMap<Integer, Integer>();
		streamIds = new HashMap<Integer, Integer>();
		
		Set<Integer> ids = soundResources.keySet();
		for (Integer id : ids) {
			CommonSoundResource soundResource = (CommonSoundResource) soundResources.get(new Integer(id));
			switch (soundResource.getType()) {
				case ID:
					soundIds.put(new Integer(id), soundPool.load(CommonApplication.getInstance(), soundResource.getResourceId(), 1));
					break;

				case STRING:
					soundIds.put(new Integer(id), soundPool.load(soundResource.getName(), 1));
					break;
			}
		}
		
	}

	/**
	 * Volume is set after loading starts; it scales the play, playWithLoop and playAsync calls.
	 */
	public CommonSoundManager(Map soundResources, float volume) {
		this(soundResources);
		this.volume = volume;
	}
	
	public CommonSoundManager(CommonSoundManagerListener listener, Map soundResources, float volume) {
		this(listener, soundResources);
		this.volume = volume;
	}

	private void playSound(int id, int priority, int loop) {
		int streamID = soundPool.play((Integer)soundIds.get(id), 1.0f, 1.0f, priority, loop, 1.0f);
        streamIds.put(id, streamID);
	}
	
	public synchronized int play(int id) {
		return playWithVolume(id, 1, 0, volume);
	}

	public synchronized int playWithLoop(int id, int priority, int loop) {
		return playWithVolume(id, priority, loop, volume);
	}

	/**
	 * Returns the stream ID, or -1 when sound is disabled or muted. It also returns -1 when the
	 * key has no loaded sample, because unboxing the null lookup throws and the exception is
	 * caught and logged.
	 */
	public synchronized int playWithVolume(int id, int priority, int loop, float specificVolume) {
		try {
			// Plays only when sound effects are enabled and not muted; otherwise it returns -1.
			if (CommonApplication.isSoundEffectsEnabled() && !muted) {
				// Getting the user sound settings
		        AudioManager audioManager = CommonApplication.getInstance().getAudioManager(); 
		        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        // This local shadows the volume field, which arrives here only as specificVolume.
		        // For example, music at 7 of 15 with specificVolume 0.5 gives about 0.233 on each
		        // channel.
		        float volume = actualVolume / maxVolume;
		        int streamID = soundPool.play((Integer)soundIds.get(id), volume * specificVolume, volume * specificVolume, priority, loop, 1.0f);
		        streamIds.put(id, streamID);
		        return streamID;
			}
		} catch (Exception e) {
			CommonApplication.getInstance().logExceptionWithKey(e, "Error:" + id);
		}
		return -1;
	}

	public synchronized int playSound(int id) {
		return play(id);
	}

	public synchronized void mute() {
		muted = true;
	}

	public synchronized void unmute() {
		muted = false;
	}

	public synchronized int playAsync(int id) {
		return playAsyncThread(id, 1, 0, volume);
	}

	/**
	 * The volume argument is passed on to playWithVolume. It returns 0 at once, before the sound
	 * starts, and streamIds is updated on the new thread.
	 */
	public final synchronized int playAsyncThread(final int id, final int priority, final int loop, float volume) {

		// The thread calls the synchronized playWithVolume, so it waits until this method returns
		// and releases the lock.
		Thread soundThread = new Thread(() -> playWithVolume(id, priority, loop, volume));
		soundThread.setPriority(Thread.MAX_PRIORITY);
		soundThread.start();

		return 0;
	}

	public synchronized void release() {
		try {
			// Clears the listener before releasing so that no load callbacks arrive afterward. The
			// pool cannot be used again once released.
			soundPool.setOnLoadCompleteListener(null);
			soundPool.release();
		} catch (Exception e) {
			Log.d(logTag, "SoundPool release ex: ", e);
			CommonApplication.getInstance().logException(e);
		}
	}

	public synchronized void stopAll() {
		try {
			// Stops every remembered stream but leaves the entries in streamIds.
			Iterator iterator = streamIds.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry pair = (Map.Entry) iterator.next();
				soundPool.stop(((Integer)pair.getValue()).intValue());
			}
		} catch (Exception e) {
			Log.d(logTag, "SoundPool release ex: ", e);
			CommonApplication.getInstance().logException(e);
		}
	}

	public synchronized void stop(int soundId) {
		// A key that was never played has no entry, and the call does nothing.
		Integer soundStreamId = (Integer) streamIds.get(soundId);
		if (soundStreamId != null) {
			stopStream(soundStreamId);
		}
	}

	public final synchronized void stopStream(int streamId) {
		try {
			// Failures while stopping are ignored without logging.
			soundPool.stop(streamId);
		} catch (Exception e) {}
	}

	public interface ResourcesListener {
		void onSoundLoaded(int loadedCount);
	}
}
