/*
 * Level outcome states, each mapped by led to a round LED drawable; LOST falls to the default
 * branch.
 */
package com.brisaro.blackjack.models;

import eu.weldaria.games.R;

public enum LevelStatus {
    NOT_PLAYED_YET, WON, LOST;

    public int led() {
        switch (this) {
            case NOT_PLAYED_YET:
                return R.drawable.round_led_off;
            case WON:
                return R.drawable.round_led_win;
            default:
                return R.drawable.round_led_loose;
        }
    }

}
