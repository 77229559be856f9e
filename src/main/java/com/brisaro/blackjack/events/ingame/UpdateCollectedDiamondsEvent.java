/*
 * Immutable carrier of the collected diamond amount, the diamond total and the diamond balance; it
 * overrides no routing methods, so GameEvent's defaults apply.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class UpdateCollectedDiamondsEvent extends GameEvent {

    public final long collectedAmount;
    public final long diamondTotal;
    public final long diamondBalance;

    public UpdateCollectedDiamondsEvent(long collectedAmount, long diamondTotal, long diamondBalance) {
        super(EventType.COLLECTED_DIAMONDS_EVENT);
        this.collectedAmount = collectedAmount;
        this.diamondTotal = diamondTotal;
        this.diamondBalance = diamondBalance;
    }
}
