/*
 * Asks for one hand to be removed, with whether it belongs to the local player; listeners match it
 * by hand index, not by seat.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class RemoveHandEvent extends GameEvent {

	public final int handIndex;
	public final boolean isOwn;

	public RemoveHandEvent(int handIndex, boolean isOwn) {
		super(EventType.REMOVE_HAND);
		this.handIndex = handIndex;
		this.isOwn = isOwn;
	}

	@Override
	public boolean concernsHand(HandConcernable concernable) {
		return handIndex == concernable.getHandIndex();
	}

	@Override
	public boolean concernsMyself() {
		return isOwn;
	}
}
