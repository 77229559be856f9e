package com.brisaro.blackjack.interfaces;

import android.graphics.drawable.StateListDrawable;

/**
 * An interface for classes that care about created state list objects.
 */
public interface StateListCallback {

	/**
	 * This method is called whenever a new state list callback is created.
	 * 
	 * @param stateDrawable The created state list drawable.
	 */
	void onListCreated(final StateListDrawable stateDrawable);
	
}
