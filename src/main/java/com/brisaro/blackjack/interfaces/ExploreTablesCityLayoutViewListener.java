package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.responses.BlackjackCityResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;

/**
 * An interface for a listener that cares about cities clicking.
 */
public interface ExploreTablesCityLayoutViewListener {

	/**
	 * This method is called when a click has been made on a city.
	 */
	void onCityClickedAnimStart();

	/**
	 * This method is called when a click has been made on a city.
	 * 
	 * @param city The city that has been clicked.
	 * @param cityItemImageLocation The location of the city that has been clicked on the screen as a pair of x,y integers.
	 */
	void onCityClickedAnimStop(final BlackjackCityResponse city, final int cityItemImageLocation[]);

	/**
	 * Called when the buy chips/diamonds dialog needs to be shown.
	 */
	void showBuyChipsDiamondsDialog();

	/**
	 * This method is called when a sale banner have been pressed.
	 *
	 * @param tableSalebannerShown The details of the pressed banner.
	 */
	void onSaleBannerPressed(LoyaltyLevelDetails tableSalebannerShown);

}
