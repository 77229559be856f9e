package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;

/**
 * An interface for managing events originating from the TournamentQualifyingDialog.
 */
public interface TournamentsDialogListener {

    /**
     * Called when a tournament type has been selected from the qualifying tournaments dialog.
     *
     * @param type The selected type.
     * @param index The selected index.
     */
    void onTournamentSelected(final BlackjackTournamentType type, final int index);

    /**
     * Called when the qualifying tournaments dialog needs to performe an action on the server.
     */
    void onForceUpdate();

    /**
     * Called when the qualifying tournaments dialog needs to be dismissed.
     */
    void onCloseMe();

    /**
     * Called when the product selected to be bought.
     *
     * @param product The selected product.
     */
    void onBuyTournamentTicketProduct(final BlackjackTournamentTicketProduct product);
}
