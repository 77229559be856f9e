package com.brisaro.blackjack.interfaces;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

/**
 * Listener for communicating user profile response.
 */
public interface UserProfileRequestListener {

	/**
	 * This method is called when the friend request have completed.
	 *
	 * @param response The response data.
	 * @param user The requested user.
	 */
	void onRequestCompleted(final GeneralUserProfileResponse response, final String user);
	
	/**
	 * This method is called when the friend request have failed.
	 */
	void onRequestFailed();
	
	/**
	 * This method is called when the request have been sent to the server.
	 */
	void onRequestStarted();
}
