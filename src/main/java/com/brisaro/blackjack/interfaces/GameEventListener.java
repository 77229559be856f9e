package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.events.GameEvent;

/**
 * An interface for classes that care about events.
 */
public interface GameEventListener {

	/**
	 * This method is called when an event have been received.
	 * 
	 * @param event The received event.
	 */
	void onGameEventReceived(final GameEvent event);
	
}
