package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.UserBalanceResponse;

/**
 * Balance reply that also carries the ticket count and whether the daily promo ticket limit was
 * reached.
 */
public class UserBalanceBjResponse extends UserBalanceResponse{

    /**
     * Number of tournament tickets the user has.
     */
    public int numOfTickets;

    /**
     * Whether the user reached the maximum daily limit of ticket claims.
     */
    public Integer maxDailyPromoTicketsLimitReached;

    public UserBalanceBjResponse(int code) {
        super(code);
    }
}
