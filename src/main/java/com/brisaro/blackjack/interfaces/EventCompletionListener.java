package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.events.GameEvent;

/**
 * An interface managing Events.
 */
public interface EventCompletionListener
{
    /**
     * This method is call once after the given event is received, before it is handled.
     *
     * @param event the received event.
     */
    void onEventStarted(final GameEvent event);

	/**
	 * This method is call once after the given event have been handled.
	 * 
	 * @param event the handled event.
	 */
	void onEventCompleted(final GameEvent event);
	
}
