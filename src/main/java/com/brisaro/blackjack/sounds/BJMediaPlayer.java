/*
 * Wraps one Android MediaPlayer for a raw resource and plays it at a fixed volume of 0.6.
 * prepareForPlay makes the track loop through a completion listener. fadeOut animates setProgress
 * down to zero. The released flag stops playback calls after release. nullSafe returns the
 * EmptyMediaPlayer held in fallbackPlayer, whose overridden methods do nothing, when no
 * MediaPlayer was created.
 */
package com.brisaro.blackjack.sounds;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.Keep;

import com.brisaro.blackjack.settings.QuickSettingsPrefs;

public class BJMediaPlayer {

    public MediaPlayer mediaPlayer;
    public EmptyMediaPlayer fallbackPlayer;

    public final float volume = 0.6f;
    public boolean released = false;


    public BJMediaPlayer(Context context, int res){
        // MediaPlayer.create returns null when the resource cannot be prepared, which is why
        // callers go through nullSafe().
        mediaPlayer = MediaPlayer.create(context, res);
        fallbackPlayer = new EmptyMediaPlayer();
    }

    /**
     * Leaves both players null. EmptyMediaPlayer's implicit constructor calls this one.
     */
    public BJMediaPlayer(){}

    /**
     * Only configures volume and looping; it does not start playback. It does nothing once
     * released or while the track is already playing, and returns this for chaining.
     */
    public BJMediaPlayer prepareForPlay() {
        if (!released && !mediaPlayer.isPlaying()) {
            mediaPlayer.setVolume(volume, volume);
            final BJMediaPlayer player = this;
            mediaPlayer.setOnCompletionListener(BJPlayer -> player.replayOnCompletion(BJPlayer));
        }
        return this;
    }

    // Loops the track by restarting it when it completes
    private void replayOnCompletion(MediaPlayer BJPlayer){
        if (!released) {
            mediaPlayer.start();
        }
    }

    public BJMediaPlayer nullSafe() {
        return mediaPlayer != null ? this : fallbackPlayer;
    }

    public void release() {
        mediaPlayer.release();
        mediaPlayer.setOnCompletionListener(null);
        released = true;
    }

    public void fadeOut(int duration) {
        // ObjectAnimator finds setProgress by the property name "progress", and @Keep preserves
        // that method for this lookup. For example, with duration 1000, progress is 0.5 at 500 ms,
        // giving a volume of 0.5 × 0.6 = 0.3.
        ObjectAnimator backgroundSoundFade = ObjectAnimator.ofFloat(this, "progress", 1f, 0f);
        backgroundSoundFade.setDuration(duration).start();
    }

    public void playIfEnabled() {
        // Gated only by the general sounds toggle.
        if (QuickSettingsPrefs.isSoundsEnabled() && !released && !mediaPlayer.isPlaying()) {
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
        }
    }


    @Keep
    public void setProgress(float progress) {
        if (released) {
            return;
        }
        mediaPlayer.setVolume(progress * volume, progress * volume);
        // At zero the looping listener is removed before pausing, so the track does not restart.
        // The player is paused, not released.
        if (progress == 0) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.pause();
        }
    }
}
