/*
 * Extends platform online user info with a player's table: seats, bet limits, city, table id and
 * private flag.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.OnlineUserInfoResponse;

public class OnlineUserInfo_9_Response extends OnlineUserInfoResponse {
    public int seats;
    public long minBet;
    public long maxBet;

    public int cityId;

    public long table_id;

    public Boolean isPrivate;

}
