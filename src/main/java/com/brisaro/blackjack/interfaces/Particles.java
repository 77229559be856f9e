/*
 * Single-method contract for objects that can emit particles on demand.
 */
package com.brisaro.blackjack.interfaces;

public interface Particles {

    /**
     * emmit particles
     */
    void emmit();
}
