package com.brisaro.common.module_specific;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

/**
 * A pack of blackjack tournament tickets sold for one tournament type, as the platform sends it,
 * with the store price point for each store.
 */
public class BlackjackTournamentTicketProduct {
    public int tournamentTypeId;
    public int numOfTickets;
    public double price;
    public boolean promoted;
    public CheckoutPricePointResponse googleCheckoutPricePointResponse;
    public CheckoutPricePointResponse amazonCheckoutPricePointResponse;
}
