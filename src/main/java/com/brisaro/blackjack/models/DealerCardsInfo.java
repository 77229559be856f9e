/*
 * Holds two immutable values: whether the first card is a ten and the total card count.
 */
package com.brisaro.blackjack.models;

public class DealerCardsInfo {
    public final boolean hasTenAsFirstCard;
    public final int totalCards;

    public DealerCardsInfo(boolean tencard, int totalCards){
        hasTenAsFirstCard=tencard;
        this.totalCards=totalCards;
    }
}
