/*
 * Ranking result: a numeric code, the ranked profiles, the city list and a total count. The code
 * is stored as an int and turned into a named value by RankingResponse_9Code.valueOf.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class RankingResponse_9 {

    public int code;

    public List<GeneralUserProfileResponse_9> generalUserProfilesResponse;
    public List<BlackjackCityResponse> cities;
    public long total_rankings;


    public void setCities(List<BlackjackCityResponse> cities) {
        this.cities = cities;
    }

    public void setGeneralUserProfilesResponse(List<GeneralUserProfileResponse_9> generalUserProfilesResponse) {
        this.generalUserProfilesResponse = generalUserProfilesResponse;
    }

    /**
     * Writes the snake_case field total_rankings, though the setter name is camelCase.
     */
    public void setTotalRankings(long total_rankings) {
        this.total_rankings = total_rankings;
    }

    public RankingResponse_9() {
    }

    /**
     * Sets only the code, leaving the lists null and the total zero.
     */
    public RankingResponse_9(int code) {
        this.code = code;
    }

    public enum RankingResponse_9Code {
        SUCCESS,
        MISSING_FIELDS,
        AUTHENTICATION_FAILED,
        NOT_VALID_FACEBOOK_TOKEN,
        UNRECOGNIZED;

        /**
         * Fresh array in declaration order on each call.
         */
        public static RankingResponse_9Code[] getAll() {
            RankingResponse_9Code[] codes = {
                    SUCCESS,
                    MISSING_FIELDS,
                    AUTHENTICATION_FAILED,
                    NOT_VALID_FACEBOOK_TOKEN,
                    UNRECOGNIZED
            };
            return codes;
        }

        /**
         * Maps server codes to names, for example 102 gives AUTHENTICATION_FAILED and 500 gives
         * UNRECOGNIZED; it overloads the implicit valueOf(String).
         */
        public static RankingResponse_9Code valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 201:
                    return MISSING_FIELDS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 107:
                    return NOT_VALID_FACEBOOK_TOKEN;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
