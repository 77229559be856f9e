package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class JoinUserAtTable extends GameEvent {

	public final int tableId;
	public final Boolean isPrivate;

	/**
	 * isPrivate is a boxed Boolean; unboxing a null value throws.
	 */
	public JoinUserAtTable(int tableId, Boolean isPrivate) {
		super(EventType.JOIN_USER_AT_TABLE);
		this.tableId = tableId;
		this.isPrivate = isPrivate;
	}
}
