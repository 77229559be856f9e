package com.brisaro.blackjack.events;

import android.app.Activity;

import com.brisaro.blackjack.interfaces.GameEventListener;

import java.util.HashSet;
import java.util.Set;

/***
 * This class is responsible for dispatching {@link GameEvent} to a set of {@link GameEventListener}
 * 
 * 
 */
public class GameEventDispatcher {
	/**
	 * A HashSet keeps each listener once and iterates in no fixed order, so listeners must not
	 * rely on delivery order.
	 */
	public Set<GameEventListener> listeners = new HashSet<GameEventListener>();
	public final Activity activity;

	public GameEventDispatcher(Activity activity) {
		super();
		this.activity = activity;
	}

	/***
	 * Dispatches an event to all listeners on the UI thread
	 * 
	 * @param event the event to deliver
	 */
	public void dispatch(final GameEvent event) {
		// runOnUiThread runs the task at once when already on the UI thread and otherwise queues
		// it, so delivery may finish before or after dispatch returns.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Listeners must not add or remove listeners from inside onGameEventReceived,
				// since that changes the set during this loop, which HashSet reports with
				// ConcurrentModificationException.
				for (GameEventListener listener : listeners) {
					listener.onGameEventReceived(event);
				}

			}
		});

	}

	/**
	 * Adding a listener that is already present has no effect.
	 */
	public void addListener(GameEventListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(GameEventListener listener) {
		this.listeners.remove(listener);
	}

}
