package com.brisaro.blackjack.interfaces;

public interface CardsRotatedListener {
	
	/**
	 * Called when the cards have rotated based on my position.
	 */
	void onCardsRotated(float rotation, float x, boolean redraw);

	/**
	 * Called when the cards have been cleared.
	 */
	void onCardsCleared();
}
