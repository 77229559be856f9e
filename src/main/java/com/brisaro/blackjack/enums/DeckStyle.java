/*
 * Card deck styles. cardPrefix gives the card name prefix: deck_xmas_ for SIDEBET_XMAS and deck_
 * for every other style.
 */
package com.brisaro.blackjack.enums;

public enum DeckStyle {

    DEFAULT,
    SIDEBET_XMAS;

    public static DeckStyle[] all(){
        return new DeckStyle[]{
                DEFAULT,
                SIDEBET_XMAS
        };
    }

    public String cardPrefix() {
        switch (this) {
            case SIDEBET_XMAS:
                return "deck_xmas_";
        }
        return "deck_";
    }
}
