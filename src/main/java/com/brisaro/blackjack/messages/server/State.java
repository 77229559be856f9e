/*
 * Lists the table phases a server message can report, with predicates that group phases for
 * timers, standing up and insurance.
 */
package com.brisaro.blackjack.messages.server;

public enum State {

    INVALID, WAITING, BETTING, PLAYING, SHOWDOWN, DEALING, SELECT_INSURANCE, TOURNAMENT_FINISHED, TOURNAMENT_BEGINS;

    public boolean stdUpPermitted() {
        return this == WAITING || this == BETTING;
    }

    public boolean showTimer() {
        return this == BETTING || this == PLAYING || this == SELECT_INSURANCE;
    }

    public boolean isAfterInsurance() {
        return this == PLAYING || this == SHOWDOWN;
    }

	/**
	 * Compares declaration order, so every constant after WAITING, BETTING onward, returns true;
	 * reordering the constants changes the result.
	 */
	public boolean hasTournamentBeganState() {
		return this.ordinal() > 1;
	}
}
