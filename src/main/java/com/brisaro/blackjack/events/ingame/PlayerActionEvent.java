/*
 * Reports an action by the player at one seat, given by name, with a flag for doubling down.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class PlayerActionEvent extends GameEvent {
	public final String actionName;
	public final int seatIndex;
	public final boolean doubleDown;

	public PlayerActionEvent(String actionName, int seatIndex, boolean doubleDown) {
		super(EventType.PLAYER_ACTION);
		this.actionName = actionName;
		this.seatIndex = seatIndex;
		this.doubleDown = doubleDown;
	}

	/**
	 * Listeners match it by seat index only; the action name and doubleDown play no part in the
	 * match.
	 */
	@Override
	public boolean concernsSeat(SeatConcernable concernable) {
		return concernable.getSeatIndex() == seatIndex;
	}
}
