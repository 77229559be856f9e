/*
 * Wraps a runnable under the show-notification event type, and it can be skipped exactly when it
 * is dismissable.
 */
package com.brisaro.blackjack.events.ingame;

public class NotificationExecutionEvent extends ExecutionEvent {

	public final boolean dismissable;

	public NotificationExecutionEvent(Runnable r, boolean dismissable) {
		super(r, EventType.SHOW_NOTIFICATION_EVENT);
		this.dismissable = dismissable;
	}

	@Override
	public boolean isSkippable() {
		return dismissable;
	}
}
