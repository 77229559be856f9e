package com.brisaro.blackjack.dynamic_image_cache;

import android.content.Context;

import com.brisaro.common.graphics.Resources;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the game's sounds on its own thread into one sound player, keyed by their R.raw ids, which
 * is what BJSound plays and stops.
 */
public class BlackJackResources extends Resources {
    public static final String TAG = BlackJackResources.class.getSimpleName();

    private static BlackJackResources instance;
    private static CommonSoundManager soundPlayer;

    public final Context context;

    public BlackJackResources(Context context) {
        this.context = context;
        instance = this;
    }

    public static BlackJackResources getInstance() {
        return instance;
    }

    public static CommonSoundManager getSoundPlayer() {
        return soundPlayer;
    }

    @Override
    public void run() {
        Map<Integer, CommonSoundResource> sounds = new HashMap<>();
        try {
            // Every sound of the game: the fields of the generated raw resource class.
            for (Field field : Class.forName(R.class.getName() + "$raw").getFields()) {
                sounds.put(field.getInt(null), new CommonSoundResource(field.getInt(null)));
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            Log.d(TAG, "run: ", e);
        }
        soundPlayer = new CommonSoundManager(sounds, new ResourceLoadListener(this, sounds.size()));
    }

    public void onLoadProgress(int loadedCount) {
        Log.debug(TAG, "sounds loaded: " + loadedCount);
    }

    public synchronized void release() {
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }
}
