package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class JoinUserAtTable extends GameEvent {

	public final int seatIndex;
	public final Boolean autoJoin;

	/**
	 * autoJoin is a boxed Boolean; unboxing a null value throws.
	 */
	public JoinUserAtTable(int seatIndex, Boolean autoJoin) {
		super(EventType.JOIN_USER_AT_TABLE);
		this.seatIndex = seatIndex;
		this.autoJoin = autoJoin;
	}
}
