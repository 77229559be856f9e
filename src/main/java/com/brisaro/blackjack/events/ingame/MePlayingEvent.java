/*
 * Names the seat whose turn is active, and exposes it through SeatConcernable so other events can
 * test whether they concern it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class MePlayingEvent extends GameEvent implements SeatConcernable {

	public final int seatIndex;

	public MePlayingEvent(int activeSeat) {
		super(EventType.ME_PLAYING_EVENT);
		seatIndex = activeSeat;
	}

	@Override
	public int getSeatIndex() {
		return seatIndex;
	}
}
