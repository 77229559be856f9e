package com.brisaro.blackjack.interfaces;

/**
 * A listener for classes that care about Join Now requests.
 */
public interface JoinNowListener {

	/**
	 * This method is called whenever the user presses the Join Now button.
	 */
	void onJoinNowRequested();
}
