package com.brisaro.blackjack.interfaces;

import android.graphics.Bitmap;

import com.brisaro.common.platform.responses.ResponseError;

/**
 * An interface for classes that care about being notified of an avatar request's state.
 */
public interface AvatarRequestListener {

	/**
	 * This method is called when an avatar request have been initialized.
	 */
	void onAvatarRequestStarted();
	
	/**
	 * This method is called when a request for an avatar has completed with a valid avatar.
	 * 
	 * @param bitmap The requested avatar.
	 */
	void onAvatarReceived(final Bitmap bitmap);
	
	/**
	 * This method is called when a request for an avatar has failed.
	 * 
	 * @param error The error that caused the failure.
	 */
	void onAvatarReceivedFailed(final ResponseError error);
	
}
