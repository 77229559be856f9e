package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.blackjack.responses.BlackjackCityResponse;
import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;

/**
 * An interface managing the various events of the explore dialog.
 */
public interface ExploreDialogListener {

	/**
	 * Called when a tournament type has been selected from the Explore dialog.
	 * 
	 * @param type The selected type.
	 * @param numOfRounds The number of rounds of the tournaments on offer.
	 */
	void onTournamentSelected(final BlackjackTournamentType type, final int numOfRounds);

	/**
	 * Called when the Explore dialog needs to performe an action on the server.
	 */
	void onTournamentForceUpdate();

	/**
	 * Called when a city has been selected from the Explore dialog.
	 * 
	 * @param city The new selected city.
	 */
	void onTableCitySelected(final BlackjackCityResponse city);

	/**
	 * Called when the Explore dialog needs to performe an action on the server.
	 */
	void onCitiesForceUpdate();

	/**
	 * Called when the buy chips/diamonds dialog needs to be shown.
	 */
	void showBuyChipsDiamondsDialog();

	/**
	 * Called when the tournament buy dialog opens.
	 * 
	 * @param product The selected product.
	 */
	void onTournamentBuyTicketProduct(final BlackjackTournamentTicketProduct product);

	/**
	 * Called when the Explore dialog needs to be dismissed.
	 */
	void onCloseMe();

	/**
	 * Called when the Explore dialog needs to performe an action on the server before it show its view.
	 */
	void onShowMe();

	/**
	 * Called when the user clicked on a table and wants to go to that table.
	 * 
	 * @param table The table the user wants to go.
	 */
	void onTableGoTo(final TableResponse_9 table);

	/**
	 * Called when a banner in the table explorer layout have been pressed.
	 *
	 * @param tableSalebannerShown The details of the pressed banner.
	 */
	void onTableSaleBannerPressed(LoyaltyLevelDetails tableSalebannerShown);

	/**
	 * Called when the leaderboard data should be requested.
	 */
	void onRequest_LeaderboardResponse();

	/**
	 * Called when Leaderboards Shortcut button is clicked.
	 */
	void onClickedBTN_LeaderboardsShortcut();

	/**
	 * Called when a book private table request should be send to the server.
	 *
	 * @param index The index of the table to book.
	 */
	void onBookPrivateTable(final int index);

	/**
	 * Called when a private table list should be fetched from the server.
	 */
	void onFetchPrivateTablesList();

	/**
	 * Called when an invitation to a private table is accepted.
	 *
	 * @param table The private table.
	 * @param inviteCode The invitation code.
     */
	void onAcceptPrivateTableInvite(BjPrivateTableResponse table, String inviteCode);

	/**
	 * Called when the user wants to go to a reserved private table.
	 * @param table The reserved private table.
     */
	void onGetMeToPrivateTable(BjPrivateTableResponse table);

	/**
	 * Called when the user wants to invite friends to a reserved private table.
	 * @param table The reserved private table.
     */
	void onInviteFriendsToPrivateTable(BjPrivateTableResponse table);

	/**
	 * Called when the user wants to extend the reservation of a reserved private table.
	 * @param table The reserved private table.
     */
	void onExtendPrivateTableReservation(BjPrivateTableResponse table);

}
