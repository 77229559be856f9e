package com.brisaro.blackjack.interfaces;

/**
 * Listener for communicating that the profile details request has completed.
 */
public interface ProfileDetailsRequestListener {

	/**
	 * This method is called when the profile details were successfully retrieved.
	 *
	 * @param amount The amount not yet paid for the specified user.
	 */
	void onProfileDetailsRetrieved(final long amount);
}
