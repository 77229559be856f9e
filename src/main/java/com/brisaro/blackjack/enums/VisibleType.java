/*
 * Four visibility modes. all returns a fresh array of them in declaration order.
 */
package com.brisaro.blackjack.enums;

public enum VisibleType {

    NONE,
    TOURNAMENTS,
    EXPLORE_CITES,
    EXPLORE_CITY;

    public static VisibleType[] all(){
        return new VisibleType[]{
                NONE,
                TOURNAMENTS,
                EXPLORE_CITES,
                EXPLORE_CITY
        };
    }
}
