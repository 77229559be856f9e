/*
 * Animation event for the level bar that can queue a level up sound and replaces the inherited
 * sound scheduling with a fixed timed post. Each registered sound becomes a listener that is kept
 * in soundListeners and attached to the animator. When the animator starts, that listener posts
 * the sound through a Handler after a delay.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class UpdateLevelBarEvent extends AnimationEvent {

    public final boolean levelCompleted;

    /**
     * The level up sound is queued only when levelCompleted is false and isMine is true.
     */
    public UpdateLevelBarEvent(Animator animator, boolean levelCompleted, boolean isMine) {
        super(animator, GameEvent.EventType.LEVEL_BAR_UPDATE);
        this.levelCompleted = levelCompleted;
        if (!levelCompleted && isMine) {
            addSoundAtTime(0.5f, new BJSound(R.raw.level_up));
        }
    }

    @Override
    public void addSoundAtTime(final float fromStart, final BJSound sound) {
        // The Handler is created on start with the no-argument constructor, so the thread that
        // starts the animator must have a Looper. An animator with zero duration plays no sound.
        soundListeners.add(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                float delay = 0;
                // Only an AnimatorSet adds its start delay. For example, a set with a start delay
                // of 200 posts the sound at 966, while any other animator posts it at 766.
                if (animator instanceof AnimatorSet) {
                    delay = animator.getStartDelay();
                }
                if (animator.getDuration() == 0) { //Skipped or immediately executed
                    return;
                }
                // The sound always plays at a fixed offset, regardless of fromStart
                long soundDelay = (long) (delay + 766.0f);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(sound);
                    }
                }, soundDelay);
                super.onAnimationStart(a);
            }
        });
        // Attaches the listener just appended, which is the last element of soundListeners.
        animator.addListener(soundListeners.get(soundListeners.size() - 1));
    }

    /**
     * Skippable exactly when the level was completed.
     */
    @Override
    public boolean isSkippable() {
        return levelCompleted;
    }
}
