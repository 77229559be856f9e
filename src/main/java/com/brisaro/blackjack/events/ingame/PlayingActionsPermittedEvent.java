/*
 * Lists the playing actions allowed for a seat: hit, double, stand and surrender, plus a split
 * status that also names the seat.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.models.SplitStatus;

public class PlayingActionsPermittedEvent extends GameEvent {
	/**
	 * None of these fields is final, so whoever holds the event can change the permissions after
	 * construction.
	 */
	public boolean canHit;
	public boolean canDouble;
	public SplitStatus splitStatus;
	public boolean canStand;
	public boolean canSurrender;

	public PlayingActionsPermittedEvent(boolean canHit, boolean canDouble, SplitStatus splitStatus, boolean canStand,
										boolean canSurrender) {
		super(EventType.PLAYING_ACTIONS_PERMITTED);
		this.canHit = canHit;
		this.canDouble = canDouble;
		this.splitStatus = splitStatus;
		this.canStand = canStand;
		this.canSurrender = canSurrender;
	}

	/**
	 * The seat is read from splitStatus, so a null splitStatus makes this throw.
	 */
	@Override
	public boolean concernsSeat(SeatConcernable concernable) {
		return splitStatus.seat == concernable.getSeatIndex();
	}
}
