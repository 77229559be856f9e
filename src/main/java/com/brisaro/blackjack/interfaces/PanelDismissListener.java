package com.brisaro.blackjack.interfaces;

/**
 * An interface for classes that care about the dismiss status of an android view.
 */
public interface PanelDismissListener {

	/**
	 * This method is called when the dismiss command has completed.
	 */
	void onDismissed();
}
