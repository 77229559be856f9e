/*
 * Event stating whether a split is allowed on one hand. Only a HandConcernable reporting the same
 * hand index matches.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class SplitPermittedEvent extends GameEvent
{
    public final boolean permitted;
    public final int handIndex;

    public SplitPermittedEvent(boolean permitted, int handIndex)
    {
        super(EventType.SPLIT_PERMITTED);
        this.permitted = permitted;
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable concern)
    {
        return handIndex == concern.getHandIndex();
    }
}
