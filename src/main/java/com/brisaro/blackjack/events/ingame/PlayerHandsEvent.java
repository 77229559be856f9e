/*
 * Carries one seat's hands with their round results and the active hand index, plus whether the
 * seat is the local player's and whether the deal is quick. Listeners match it by seat index, and
 * countNonEmptyHands tells how many hands are not empty.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.models.Hand;

public class PlayerHandsEvent extends GameEvent {

	/**
	 * The arrays are stored as passed, not copied, so later changes the caller makes to them show
	 * through here.
	 */
	public final Hand[] hands;
	public final int activeHand;
	public final RoundResult[] results;
	public final int seatIndex;
	public final boolean isOwn;
	public final boolean quickDeal;

	public PlayerHandsEvent(Hand[] hands, RoundResult[] results, int activeHand, int seatIndex, boolean isOwn, boolean quickDeal) {
		super(EventType.PLAYER_HANDS);
		this.hands = hands;
		this.activeHand = activeHand;
		this.seatIndex = seatIndex;
		this.isOwn = isOwn;
		this.quickDeal = quickDeal;
		this.results = results;
	}

	@Override
	public boolean concernsSeat(SeatConcernable concernable) {
		return seatIndex == concernable.getSeatIndex();
	}

	@Override
	public boolean concernsMyself() {
		return isOwn;
	}

	/**
	 * Counts the hands whose empty() is false; if only the first and third of three hands are
	 * non-empty, the result is 2. A null element throws.
	 */
	public int countNonEmptyHands() {
		int total = 0;
		for (Hand h : hands) {
			if (!h.empty()) {
				++total;
			}
		}
		return total;
	}

	/**
	 * Placeholder for a seat: three empty hands, all NOT_RESULTED, activeHand -1, not own, no
	 * quickDeal; countNonEmptyHands returns 0.
	 */
	public PlayerHandsEvent(int seatIndex) {
		this(new Hand[]{new Hand(), new Hand(), new Hand()},
			 new RoundResult[]{RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED}, -1, seatIndex,
			 false, false);
	}
}
