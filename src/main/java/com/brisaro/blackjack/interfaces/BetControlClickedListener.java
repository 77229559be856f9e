package com.brisaro.blackjack.interfaces;

/**
 * An interface for classes that care about a left or right bet controller button being pressed.
 */
public interface BetControlClickedListener {
	
	/**
	 * This method is called when the left bet controller button is blicked.
	 */
	void onLeftClicked();
	
	/**
	 * This method is called when the right bet controller button is blicked.
	 */
	void onRightClicked();

}
