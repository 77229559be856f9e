/*
 * Enum of tournament states: stopped, started or under maintenance, with no data of its own.
 */
package com.brisaro.blackjack.models;

public enum BlackjackTournamentTypesResponse {

	STOPPED(),STARTED(),MAINTENANCE();
}
