/*
 * Side bet kinds, with perfectPairs as the sole constant.
 */
package com.brisaro.blackjack.responses;

public enum Sidebet {

    perfectPairs;

    public static Sidebet[] getAll() {
        Sidebet[] sidebets = {
                perfectPairs
        };
        return sidebets;
    }
}
