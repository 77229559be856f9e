/*
 * Non-skippable animation event for the shuffle that ties a card-shuffle sound to its animator.
 * addSoundAtTime converts a time value into a delay counted from animation start and posts the
 * sound on a Handler.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;

import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class ShuffleAnimEvent extends AnimationEvent
{
    public ShuffleAnimEvent(Animator anim)
    {
        super(anim, EventType.SHUFFLE_ANIM);
        // Time 1.1 is scaled by 250 in addSoundAtTime, so the shuffle sound is posted 275 ms after
        // the animation starts, plus any set start delay.
        addSoundAtTime(1.1f, new BJSound(R.raw.card_shuffle));
    }

    @Override
    public void addSoundAtTime(final float time, final BJSound sound)
    {
        soundListeners.add(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator a)
            {
                // The start delay is added only when the animator is an AnimatorSet; for any other
                // animator it counts as 0.
                float thisStartDelay = animator instanceof AnimatorSet ? animator.getStartDelay() : 0;
                long animationDuration = animator.getDuration();
                //an instant animation plays no sound.
                if (animationDuration == 0)
                {
                    return;
                }
                // Example: time 1.1 with no start delay gives (long)(0 + 275.0) = 275 ms.
                long delayInMillis = (long) (thisStartDelay + time * 250);
                // The Handler takes the looper of the thread calling onAnimationStart, so play
                // runs later on that same thread.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        play(sound);
                    }
                }, delayInMillis);
                super.onAnimationStart(a);
            }
        });
        // The listener just created is the last entry in soundListeners, so it is both kept in the
        // list and attached to the animator.
        animator.addListener(soundListeners.get(soundListeners.size() - 1));
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
