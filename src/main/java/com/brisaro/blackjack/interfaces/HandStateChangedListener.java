/*
 * Callback contract for per-hand updates, each addressed by a seat index and a hand index.
 */
package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.HandState;
import com.brisaro.blackjack.sounds.SoundScore;

public interface HandStateChangedListener {

    /**
     * Delivers the hand's new HandState together with a SoundScore.
     */
    void onFocusStateChanged(int seatIndex, int handIndex, final HandState handState, final SoundScore soundScore);

    void onHandDistanceFromActiveChanged(int seatIndex, int handIndex, int distanceFromActive);
}
