package com.brisaro.common.platform.responses;

import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;
import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class BundlePricePointResponse {
    public CheckoutPricePointResponse parentPricePoint;
    public CheckoutPricePointResponse chipsPricePoint;
    public CheckoutPricePointResponse diamondsPricePoint;
    public Integer luckyWheelSpins;
    public Integer scratches;
    public List<BlackjackTournamentTicketProduct> tournamentTickets;
    public long expiresInMillis;
}
