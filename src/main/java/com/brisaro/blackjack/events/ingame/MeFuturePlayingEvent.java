/*
 * Names a seat that will play later, with whether its turn comes next; it exposes the seat through
 * SeatConcernable, so other events can test whether they concern it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class MeFuturePlayingEvent extends GameEvent implements SeatConcernable {

	public final int seatIndex;
	public final boolean nextTurn;

	public MeFuturePlayingEvent(int activeSeat, boolean nextTurn) {
		super(EventType.ME_FUTURE_PLAYING_EVENT);
		seatIndex = activeSeat;
		this.nextTurn = nextTurn;
	}

	@Override
	public int getSeatIndex() {
		return seatIndex;
	}

	public boolean isNextTurn() {
		return nextTurn;
	}
}
