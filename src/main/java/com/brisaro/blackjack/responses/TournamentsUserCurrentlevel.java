/*
 * A user's current tournament state: result code, server status, tournament type, outcome flags, a
 * byte status, past games, round count, current level with its prize, opponent, match id and
 * update time. Response codes map through TournamentsUserCurrentlevelResponseCode.valueOf.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.blackjack.models.BlackjackTournamentTypesResponse;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class TournamentsUserCurrentlevel {

    public int code;
    public BlackjackTournamentTypesResponse gameServerStatus;

    public BlackjackTournamentType tournamentType;

    /**
     * Five separate flags; nothing here keeps them mutually exclusive or in step with status.
     */
    public boolean pending;

    public boolean lost;

    public boolean canceled;

    public boolean inProgress;

    public boolean won;

    public byte status;

    public List<BlackjackUserTournamentGame> history;

    public int numOfRounds;

    public short tournamentLevel;

    public long tournamentLevelPrize;

    public BigInteger opponent;

    public long tournamentMatchId;

    /**
     * java.util.Date is mutable, so whoever holds the same Date object shares this time.
     */
    public Date updated;

    public enum TournamentsUserCurrentlevelResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        NEVER_JOINED_TOURNAMENT,
        UNRECOGNIZED;

        public static TournamentsUserCurrentlevelResponseCode[] getAll() {
            TournamentsUserCurrentlevelResponseCode[] codes = {
                    SUCCESS,
                    AUTHENTICATION_FAILED,
                    NEVER_JOINED_TOURNAMENT,
                    UNRECOGNIZED
            };
            return codes;
        }

        /**
         * 200 gives SUCCESS, 102 AUTHENTICATION_FAILED, 404 NEVER_JOINED_TOURNAMENT, and any
         * other, such as 201, UNRECOGNIZED.
         */
        public static TournamentsUserCurrentlevelResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 404:
                    return NEVER_JOINED_TOURNAMENT;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
