package com.brisaro.blackjack.events.ingame;

public class MuteUserEvent extends ProfileDialogEvent {

	public final int muteForMinutes;

	/**
	 * Besides the user id, this also records the mute minutes passed in.
	 */
	public MuteUserEvent(long userId, int muteForMinutes) {
		super(EventType.MUTE_USER, userId);
		this.muteForMinutes = muteForMinutes;
	}

	public int getMuteForMinutes() {
		return muteForMinutes;
	}
}
