package com.brisaro.blackjack.interfaces;

/**
 * Callback for the end of a transition animation.
 */
public interface TransitionAnimationEndsListener {

    /**
     * Invoked when transition animation ends.
     */
    void onComplete();
}
