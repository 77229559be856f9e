package com.brisaro.blackjack.interfaces;

import android.animation.AnimatorSet;

/**
 * An interface for an object that cares about having focus.
 */
public interface OnFocusChangedListener {


    void onFocusChanged(boolean focused);

    void onScaleChanged(boolean scaledUp);

    /**
     * Returns the animator set for a scale change.
     */
    AnimatorSet onScaleChangedAnim(boolean scaled);

}
