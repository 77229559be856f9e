/*
 * Result of a tournament list request: an int code, game server status, the tournament types, a
 * tutorial flag, online player and round counts, and a daily promo ticket limit value.
 * TournamentsResponse_9Code.valueOf maps the int code to a named result.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.blackjack.models.BlackjackTournamentTypesResponse;

import java.util.List;

public class TournamentsResponse_9 {

    public int code;

    public BlackjackTournamentTypesResponse gameServerStatus;

    public List<BlackjackTournamentType> types;

    public boolean showTutorial;

    public int numOfOnlinePlayers;

    public int numOfRounds;

    /**
     * Boxed, so it may be null when not set.
     */
    public Integer maxDailyPromoTicketsLimitReached;

    public void setCode(int code) {
        this.code = code;
    }

    public TournamentsResponse_9() {
    }

    /**
     * Sets only the code; types and gameServerStatus stay null.
     */
    public TournamentsResponse_9(int code) {
        this.code = code;
    }

    public enum TournamentsResponse_9Code {
        SUCCESS,
        GENERAL_USER_IS_NOT_FOUND,
        ALL_TABLES_ARE_FULL,
        NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Fresh array in declaration order on each call.
         */
        public static TournamentsResponse_9Code[] getAll() {
            TournamentsResponse_9Code[] codes = {
                    SUCCESS,
                    GENERAL_USER_IS_NOT_FOUND,
                    ALL_TABLES_ARE_FULL,
                    NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE,
                    MISSING_FIELDS,
                    UNRECOGNIZED
            };
            return codes;
        }

        /**
         * Same mapping as TablesResponse_9Code: for example 203 gives
         * NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE and 999 gives UNRECOGNIZED.
         */
        public static TournamentsResponse_9Code valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 101:
                    return GENERAL_USER_IS_NOT_FOUND;
                case 202:
                    return ALL_TABLES_ARE_FULL;
                case 203:
                    return NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
