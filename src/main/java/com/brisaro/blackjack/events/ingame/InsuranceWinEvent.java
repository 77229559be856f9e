/*
 * Reports an insurance payout for one seat: the amount won, the stake, and whether the seat is the
 * local player's.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class InsuranceWinEvent extends GameEvent {

	public final int seatIndex;
	public final long winnings;
	public final boolean isOwn;
	public final long bet;

	public InsuranceWinEvent(long winnings, int seatIndex, long bet, boolean isOwn) {
		super(EventType.INSURANCE_WIN);
		this.seatIndex = seatIndex;
		this.winnings = winnings;
		this.isOwn = isOwn;
		this.bet = bet;
	}

	/**
	 * Listeners match it by seat index, while concernsMyself just returns the isOwn flag given at
	 * construction.
	 */
	@Override
	public boolean concernsSeat(SeatConcernable concernable) {
		return concernable.getSeatIndex() == seatIndex;
	}

	@Override
	public boolean concernsMyself() {
		return isOwn;
	}
}
