package com.brisaro.blackjack.events.ingame;

public class MuteUserEvent extends ProfileDialogEvent {

	public final int seatIndex;

	/**
	 * Besides the user id, this also records the seat index passed in.
	 */
	public MuteUserEvent(long userId, int seatIndex) {
		super(EventType.MUTE_USER, userId);
		this.seatIndex = seatIndex;
	}

	public int getSeatIndex() {
		return seatIndex;
	}
}
