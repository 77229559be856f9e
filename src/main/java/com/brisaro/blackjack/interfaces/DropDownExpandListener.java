package com.brisaro.blackjack.interfaces;

/**
 * An interface managing the drop down view expansion.
 */
public interface DropDownExpandListener {

	/**
	 * This method is called when the state of the view has changed.
	 * 
	 * @param expanded The states.
	 */
	void onChangeState(final boolean expanded);
	
}
