/*
 * Keeps listeners for each event type and delivers each dispatched event at once, in the caller's
 * thread. Every ANY listener gets the event first, then the listeners for the event's own type,
 * each list in the order they registered. A listener registered both ways is called twice for one
 * event.
 */
package com.brisaro.blackjack.events;

import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DispatchCenter implements TypedGameEventSource {
    /**
     * Lists are created on demand by listenersFor, so a missing key behaves like an empty list.
     */
    private Map<EventType, List<GameEventListener>> listenersByType = new HashMap<EventType, List<GameEventListener>>();
            
	@Override
	public void UnRegisterForTypes(GameEventListener listener, List<EventType> types) {
		for(EventType type : types) { 
			listenersFor(type).remove(listener);
		}
	}

    /**
     * Stores a new empty list on the first lookup, so even a dispatch or unregister for an unused
     * type adds a map entry.
     */
    private List<GameEventListener> listenersFor(EventType eventType) {
        List<GameEventListener> listeners = listenersByType.get(eventType);
        if (listeners == null) {
            listeners = new ArrayList<GameEventListener>();
            listenersByType.put(eventType, listeners);                
        }
        return listeners;
    }

    public void dispatch(GameEvent newEvent) {
        for(GameEventListener listener : listenersFor(EventType.ANY)) {
            listener.onGameEventReceived(newEvent);
        }
        for(GameEventListener listener : listenersFor(newEvent.getEventType())) {
            listener.onGameEventReceived(newEvent);
        }
    }

	@Override
	public void clearTargets() {
		listenersByType.clear();
	}

	@Override
	public void register(GameEventListener listener) {
		List<EventType> gameEventTypeList = new ArrayList<EventType>();
		gameEventTypeList.add(EventType.ANY);
		registerForType(listener, gameEventTypeList);
	}

	@Override
	public void registerForType(GameEventListener listener, List<EventType> types) {
		for(EventType type : types) {
			// The contains check makes a repeat registration for the same type do nothing.
			if (!listenersFor(type).contains(listener)) {
				listenersFor(type).add(listener);
			}
		}		
	}

    @Override
    public void unRegister(GameEventListener listener) {
        // Walks only types already in the map, so listenersFor finds an existing list each time.
        for(EventType type : listenersByType.keySet()) {
            listenersFor(type).remove(listener);
        }
    }

	@Override
	public void unRegisterTargetsForEvent(EventType eventType) {
		// Replaces the list, dropping every listener of this type.
		listenersByType.put(eventType, new ArrayList<GameEventListener>());
	}
}
