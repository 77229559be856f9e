/*
 * Three states. all returns a new array holding them in declaration order.
 */
package com.brisaro.blackjack.enums;

public enum GetLeaguesFromState {

    PANEL_SMALL,
    PANEL_BIG,
    DIALOG;

    public static GetLeaguesFromState[] all(){
        return new GetLeaguesFromState[]{
                PANEL_SMALL,
                PANEL_BIG,
                DIALOG
        };
    }
}
