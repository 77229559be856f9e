/*
 * Info messages whose texts are read from string resources once, when the enum class is first
 * initialised. CommonApplication must therefore already have its instance by then, and later
 * locale changes do not alter infoText. INVALID carries empty text.
 */
package com.brisaro.blackjack.enums;

import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

public enum InfoMessage {

    PLACE_YOUR_BETS         (CommonApplication.getInstance().getString(R.string.place_your_bets)),
    SELECT_A_SEAT           (CommonApplication.getInstance().getString(R.string.select_a_seat)),
    WAIT_FOR_NEXT_ROUND     (CommonApplication.getInstance().getString(R.string.wait_for_next_round)),
    INVALID                 ("");

    public final String infoText;

    InfoMessage(String infoText) {
        this.infoText = infoText;
    }

    /**
     * PLACE_YOUR_BETS and SELECT_A_SEAT have their own delays; every other message, INVALID
     * included, gets 0.
     */
    public long startDelay(){
        switch (this){
            case PLACE_YOUR_BETS:
                return 1530;
            case SELECT_A_SEAT:
                return 3500;
        }
        return 0;
    }


    public static InfoMessage[] all(){
        return new InfoMessage[]{
                PLACE_YOUR_BETS,
                SELECT_A_SEAT,
                WAIT_FOR_NEXT_ROUND,
                INVALID
        };
    }

    public boolean showMessageForSort() {
        return this == PLACE_YOUR_BETS ||
                this == SELECT_A_SEAT;
    }
}
