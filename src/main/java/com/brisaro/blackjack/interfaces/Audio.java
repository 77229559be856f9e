package com.brisaro.blackjack.interfaces;

/**\
 *
 * Interface that provide methods for starting and stoping audio
 *
 */
public interface Audio {

    /**Method that starts audio file playback. The audio file plays only once.*/
    void play();

    /**Method that starts audio file playback call again. The audio file plays in a loop.*/
    void playContinuously();

    /** Method use only in loop playing audio file to terminate its playing. Not use it if audio be played onece (call method play())*/
    void stop();
}
