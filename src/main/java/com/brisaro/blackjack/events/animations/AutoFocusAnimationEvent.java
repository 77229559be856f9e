/*
 * Focus-change animation event for one hand, built from a plain Animator or from an AnimatorSet.
 * The set constructor computes totalDuration and schedules only the last sound in the list. The
 * overridden addSoundAtTime measures its delay against totalDuration rather than the animator's
 * own duration. Events are not skippable and report as focus related.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;

import com.brisaro.blackjack.sounds.BJSound;

import java.util.List;

public class AutoFocusAnimationEvent extends AnimationEvent {

    public final int handIndex;
    /**
     * Stays 0 when the plain constructor is used, so any sound then posts with only the start
     * delay.
     */
    public long totalDuration;

    public AutoFocusAnimationEvent(AnimatorSet animator, int handIndex, List<BJSound> sounds) {
        this(animator, handIndex);
        // Treats every child as lasting as long as the first: three children of 500 ms give 1500
        // ms. A set with no children throws here.
        totalDuration = animator.getChildAnimations().size()*animator.getChildAnimations().get(0).getDuration();

        if( sounds.size()>0) {
            // With one child the sound plays at half of totalDuration, and with more at 1.4 times
            // it. For example, two 400 ms children give 800 ms, so the sound posts 1120 ms after
            // start.
            float delay = animator.getChildAnimations().size() == 1 ? 0.5f : 1.4f;
            addSoundAtTime(delay, sounds.get(sounds.size() - 1));
        }
    }

    public AutoFocusAnimationEvent(Animator animator, int handIndex) {
        super(animator, EventType.AUTO_FOCUS_ANIM_EVENT);
        this.handIndex = handIndex;
    }


    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isFocusRelated(){
        return true;
    }

    @Override
    public void addSoundAtTime(float timeInSeconds, final BJSound sound) {
        soundListeners.add(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                float delay = 0;
                if (animator instanceof AnimatorSet) {
                    delay = animator.getStartDelay();
                }

                // The early return checks the animator's own duration, not totalDuration, so a
                // zero-duration animator plays nothing.
                if (animator.getDuration() == 0) {
                    return;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(sound);
                    }
                }, (long) (delay + totalDuration * timeInSeconds));

                super.onAnimationStart(animation);
            }

        });

        // The listener just created is the last entry in soundListeners, and registering that
        // entry lets removeSoundListeners detach it later.
        animator.addListener(soundListeners.get(soundListeners.size() - 1));
    }


}
