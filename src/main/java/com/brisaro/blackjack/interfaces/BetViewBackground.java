package com.brisaro.blackjack.interfaces;

/**
 * Maps a bet value to the image resource id drawn for it.
 */
public interface BetViewBackground{

    /** Retrieve the bet image resource
     *
     * @param betValue a bet value
     * @return the relative bet image resource id
     */
    int betViewBackground(int betValue);
}
