/*
 * Reports a timer update for one seat; listeners filter it by seat index or by the mine flag, and
 * it is a plain game event that builds no message.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.models.GameTime;

public class TimeUpdatedEvent extends GameEvent {
	public final GameTime time;
	public final int seatIndex;
	public final boolean mine;

	public TimeUpdatedEvent(final GameTime time, final int seatIndex, final boolean mine) {
		super(EventType.TIME_UPDATED);
		this.time = time;
		this.seatIndex = seatIndex;
		this.mine = mine;
	}

	@Override
	public boolean concernsSeat(final SeatConcernable concernable) {
		// Matches by index alone, so any concernable at the same seat index counts.
		return seatIndex == concernable.getSeatIndex();
	}

	@Override
	public boolean concernsMyself() {
		return mine;
	}
}
