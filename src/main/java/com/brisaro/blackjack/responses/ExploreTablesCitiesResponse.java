/*
 * Lists the cities to explore, with the side-bet mode flag and the user's loyalty level.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.UserLoyaltyLevel;

import java.util.List;

public class ExploreTablesCitiesResponse {

    public List<BlackjackCityResponse> cities;

    public Boolean xmasSideBetMode;
    public UserLoyaltyLevel userLoyaltyLevel;
}
