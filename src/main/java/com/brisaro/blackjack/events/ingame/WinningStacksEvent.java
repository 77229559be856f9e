/*
 * Hands a set of stack views, an animator listener and a sound to whatever animates winning
 * stacks. Whether it concerns the local player is set by the caller and returned by
 * concernsMyself.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.sounds.BJSound;

public class WinningStacksEvent extends GameEvent {

    public final View[] stacks;
    /**
     * Filled from the constructor's handIndex argument.
     */
    public final int count;
    public final AnimatorListenerAdapter listener;
    public final boolean animateStacks;
    public final BJSound sound;
    public final boolean concernsSelf;

    public WinningStacksEvent(View[] stacks, int handIndex, AnimatorListenerAdapter listener, boolean animateStacks, boolean concernsSelf) {
        // Passes new BJSound(0) as the sound when none is given.
        this(stacks, handIndex, listener, animateStacks, new BJSound(0), concernsSelf);
    }

    public WinningStacksEvent(View[] stacks, int handIndex, AnimatorListenerAdapter listener, boolean animateStacks, BJSound sound, boolean concernsSelf) {
        super(EventType.WIN_STACK);
        this.stacks = stacks;
        this.listener = listener;
        this.count = handIndex;
        this.animateStacks = animateStacks;
        this.sound = sound;
        this.concernsSelf = concernsSelf;
    }

    @Override
    public boolean concernsMyself() {
        return concernsSelf;
    }

    public boolean shouldAnimateStacks() {
        // Returns the animateStacks flag set at construction.
        return animateStacks;
    }
}
