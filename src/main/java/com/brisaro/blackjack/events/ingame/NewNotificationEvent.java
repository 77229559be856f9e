/*
 * Describes a notification to show: its title, text, button label, a follow-up event, and whether
 * it can be dismissed.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class NewNotificationEvent extends GameEvent {

	public final String buttonText;
	public final String text;
	public final GameEvent followUpEvent;
	public final String title;
	public final boolean dismissable;

	/**
	 * The parameters come in a different order from the fields: title first, then text, then
	 * button text, so callers must not mix them up.
	 */
	public NewNotificationEvent(String title, String text, String buttonText, GameEvent followUpEvent, boolean dismissable) {
		super(EventType.NEW_NOTIFICATION);
		this.text = text;
		this.title = title;
		this.followUpEvent = followUpEvent;
		this.buttonText = buttonText;
		this.dismissable = dismissable;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getText() {
		return text;
	}

	public GameEvent getFollowUpEvent() {
		return followUpEvent;
	}


	public String getTitle() {
		return title;
	}

	public boolean isDismissable() {
		return dismissable;
	}
}
