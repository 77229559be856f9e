/*
 * Round event aimed at one hand and optionally one seat. Hand and seat matching each compare the
 * stored index with the concern's.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class StackViewAction extends GameEvent
{
    public final int handIndex, seatIndex;

    public StackViewAction(int handIndex)
    {
        // With no seat given, seatIndex is -1, so concernsSeat matches only a concern that reports
        // seat -1.
        this(handIndex, -1);
    }

    public StackViewAction(int handIndex, int seatIndex)
    {
        super(EventType.STACK_VIEW_ACTION);
        this.seatIndex = seatIndex;
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable concern)
    {
        return concern.getHandIndex() == handIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern)
    {
        return concern.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

}
