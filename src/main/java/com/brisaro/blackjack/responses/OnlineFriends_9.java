/*
 * Adds blackjack online user info to the platform friends response type.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.OnlineFriendsResponse;

public class OnlineFriends_9 extends OnlineFriendsResponse {

    public OnlineUserInfo_9_Response onlineUserInfoResponse;

}
