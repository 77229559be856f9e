/*
 * Base for profile-dialog actions on a user, whose id defaults to -1 when none is given. It
 * reports itself as animated, and executeOn hands the runnable straight to the executor unless a
 * subclass overrides it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

import java.util.concurrent.ExecutorService;

public abstract class ProfileDialogEvent extends GameEvent {

	public final long userId;

	public ProfileDialogEvent(EventType eventType) {
		this(eventType, -1);
	}

	public ProfileDialogEvent(EventType eventType, long userId) {
		super(eventType);
		this.userId = userId;
	}

	@Override
	public boolean isAnimated() {
		return true;
	}

	public void executeOn(ExecutorService executor, Runnable r) {
		executor.execute(r);
	}

	public long getUserId() {
		return userId;
	}
}
