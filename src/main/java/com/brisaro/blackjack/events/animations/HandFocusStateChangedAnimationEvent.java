/*
 * Hand focus-change animation whose sounds play only while the event's animation info says the
 * hand has focus. The check runs in play, when each delayed sound fires, so the info set after
 * construction decides it.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.sounds.BJSound;

import java.util.List;

public class HandFocusStateChangedAnimationEvent extends AnimationEvent {

    public HandFocusStateChangedAnimationEvent(Animator animator,List<BJSound> sounds) {
        super(animator, EventType.HAND_FOCUS_CHANGED_ANIMATION);

        for(int i=0;i<sounds.size();i++) {
            // A single sound plays at 0.4 of the duration. Several play at 0, 1.5, 3.0 and so on
            // times the duration.
            float delay = sounds.size()>1? 0+i*1.5f : 0.4f;
            addSoundAtTime(delay, sounds.get(i));
        }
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
    public boolean isOnActiveHand(){
        return getAnimationInfo().focusInfo.hasFocus;
    }

    @Override
    public void play(BJSound sound){
        if(getAnimationInfo().focusInfo.hasFocus) {
            super.play(sound);
        }
    }

}
