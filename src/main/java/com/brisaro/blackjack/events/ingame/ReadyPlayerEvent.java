package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ReadyPlayerEvent extends GameEvent {

	public final int seatIndex;
	public final boolean isOwn;

	public ReadyPlayerEvent(int seatIndex, boolean isOwn) {
		super(EventType.PLAYER_READY);
		this.seatIndex = seatIndex;
		this.isOwn = isOwn;
	}

	@Override
	public boolean concernsSeat(SeatConcernable concernable) {
		return concernable.getSeatIndex() == seatIndex;
	}

	/**
	 * Own-seat routing comes from the isOwn flag, independently of the seat index matched above.
	 */
	@Override
	public boolean concernsMyself() {
		return isOwn;
	}
}
