package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.events.GameEvent;

import java.util.List;

/**
 * An interface for classes that register on types of events.
 */
public interface TypedGameEventSource extends GameEventSource
{
	/**
	 * This will be called when this class needs to register a listener for a list of event types.
	 * 
	 * @param gameEventListener The listener to register.
	 * @param eventTypes The list of event types to which this listener will register.
	 */
	void registerForType(final GameEventListener gameEventListener, final List<GameEvent.EventType> eventTypes);
	
	/**
	 * This will be called when this class needs to un-register a listener from every event type this may exist in.
	 * 
	 * @param gameEventListener The listener to un-register.
	 * @param eventTypes The list of event types from which this listener should be removed.
	 */
	void UnRegisterForTypes(final GameEventListener gameEventListener, final List<GameEvent.EventType> eventTypes);
	
	/**
	 * This will be called when this class needs clear all listeners.
	 */
	void clearTargets();

    /**
     * This will be called when this class needs to remove all listeners that are registered for the specified event type.
     *
     * @param eventType The type of event for the listeners to unregister.
     */
    void unRegisterTargetsForEvent(final GameEvent.EventType eventType);
}
