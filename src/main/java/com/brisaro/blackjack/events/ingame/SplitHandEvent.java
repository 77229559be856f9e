/*
 * Event of type SPLIT_HAND identifying a hand by seat and hand index; it overrides neither seat
 * nor hand matching.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class SplitHandEvent extends GameEvent
{
    public final int seatIndex;
    public final int handIndex;

    public SplitHandEvent(int seatIndex, int handIndex)
    {
        super(EventType.SPLIT_HAND);
        this.seatIndex = seatIndex;
        this.handIndex = handIndex;
    }
}
