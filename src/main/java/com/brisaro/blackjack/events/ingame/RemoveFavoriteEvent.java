package com.brisaro.blackjack.events.ingame;

public class RemoveFavoriteEvent extends ProfileDialogEvent {

	/**
	 * Uses the base executeOn, so it runs without a confirmation dialog.
	 */
	public RemoveFavoriteEvent(long userId) {
		super(EventType.REMOVE_FAVORITE, userId);
	}
}
