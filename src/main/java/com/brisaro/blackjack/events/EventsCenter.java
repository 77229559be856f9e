/*
 * Links an upstream event source, the element chain, and a private DispatchCenter that local
 * listeners subscribe to. An incoming SERVER_MESSAGE is turned into game events by a
 * GameEventCreator, and each is dispatched in turn; other incoming events are dispatched as they
 * are. Chain events marked as round events go down to the local listeners, and the rest go up to
 * the parent. The subscription methods pass straight through to the DispatchCenter.
 */
package com.brisaro.blackjack.events;

import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.events.ingame.ServerMessageEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameEventSource;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.SeatState;
import com.brisaro.blackjack.strategies.GameEventStrategy;

import java.util.List;

public class EventsCenter implements TypedGameEventSource, GameEventChainElement, GameEventListener {
    private DispatchCenter dispatchCenter;
    private GameEventChainElement parentElement;
    private GameEventCreator eventCreator;

    public EventsCenter(GameEventChainElement parentGameEventChainElement, GameEventSource gameEventSource, Table table) {
        setParentElement(parentGameEventChainElement);
        createEventCreator(table);
        gameEventSource.register(this);
        dispatchCenter = new DispatchCenter();
    }

    @Override
    public void UnRegisterForTypes(GameEventListener listener, List<EventType> types) {
        dispatchCenter.UnRegisterForTypes(listener, types);
    }

    public void createEventCreator(Table table) {
        // The creator starts with two null arguments and a strategy holding an empty SeatState
        // slot for each table seat. Calling this again replaces the creator and any state it has
        // built up.
        eventCreator = new GameEventCreator(null, null, new GameEventStrategy(table, new SeatState[table.seats()]));
    }

    @Override
    public void clearTargets() {
        dispatchCenter.clearTargets();
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent newEvent) {
        // Round events reach this center's own listeners instead of travelling further up the
        // chain.
        if (newEvent.isRoundEvent()) {
            dispatchCenter.dispatch(newEvent);
        } else {
            getParentElement().onChainEventOccurred(newEvent);
        }
    }

	@Override
	public void onGameEventReceived(GameEvent newEvent) {
		if(newEvent.getEventType() == EventType.SERVER_MESSAGE) {
            // advance returns the creator used from now on, and it replaces the current one before
            // createEvents is called.
            eventCreator = eventCreator.advance(((ServerMessageEvent) newEvent).message);
            List<GameEvent> events = eventCreator.createEvents();
            for(GameEvent gameEvent : events) {
                dispatchCenter.dispatch(gameEvent);
            }
        } else {
            dispatchCenter.dispatch(newEvent);
        }
	}

    @Override
    public void register(GameEventListener listener) {
        dispatchCenter.register(listener);
    }

    @Override
    public void registerForType(GameEventListener listener, List<EventType> types) {
        dispatchCenter.registerForType(listener, types);
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public void unRegister(GameEventListener listener) {
        dispatchCenter.unRegister(listener);
    }

    @Override
    public void unRegisterTargetsForEvent(EventType eventType) {
        dispatchCenter.unRegisterTargetsForEvent(eventType);
    }
}
