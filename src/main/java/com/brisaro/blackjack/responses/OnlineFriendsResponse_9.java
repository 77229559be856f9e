/*
 * Extends the platform friends response with the blackjack city list and friends carrying
 * blackjack seat info.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.OnlineFriendsResponse;

import java.util.List;

public class OnlineFriendsResponse_9 extends OnlineFriendsResponse {

    public List<BlackjackCityResponse> cities;
    public List<OnlineFriends_9> onlineFriends;

}
