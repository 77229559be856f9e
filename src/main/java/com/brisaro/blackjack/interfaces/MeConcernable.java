package com.brisaro.blackjack.interfaces;

/**
 * Implemented by objects that may concern the local player.
 */
public interface MeConcernable {

    /**
     * @return true if the class concerns _me_ specified in the constructor.
     */
    boolean concernsMyself();
}
