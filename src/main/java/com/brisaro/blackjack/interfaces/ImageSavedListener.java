package com.brisaro.blackjack.interfaces;

/**
 * An interface managing the image saving events.
 */
public interface ImageSavedListener {

	/**
	 * Called once the image has been saved.
	 */
	void onImageSaved();
}
