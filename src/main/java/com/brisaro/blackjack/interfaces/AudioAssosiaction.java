package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.sounds.BJSound;

/**
 * Plays game sounds at once, or after a delay in milliseconds set with addSoundAtTime.
 */
public interface AudioAssosiaction {
    void play(BJSound sound);
    /**Method that assign audio file whit delay to start playing. This pair of audio file and delay is added to collection with soundTime (time of its delay to start playing)
     * as key:value.
     *
     * @param  soundTime time in millisecond
     * @param  audioFile audio file what to play after soundTime (millisecond)
     */
    void addSoundAtTime(float soundTime, BJSound audioFile);
}
