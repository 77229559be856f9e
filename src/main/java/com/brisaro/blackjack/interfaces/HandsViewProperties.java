package com.brisaro.blackjack.interfaces;

/**
 * Scale factors and angle used when drawing hands.
 */
public interface HandsViewProperties {

    /** Retrieve the scale factor for all hand */
    float unFocusScaleFactor();

    /**
     *  Retrieve the scale factor for the focused hand
     */
    float focusScaleFactor();

    /**
     * Retrieve the angle view for current hand
     */
    float angle();

}
