package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

/**
 * Carries bet and side bet as sent; no seat or hand check is overridden.
 */
public class RoundBetEvent extends GameEvent {
    public final long betAmount;
    public final long sidebetAmount;

    public RoundBetEvent(long betAmount, long sidebetAmount) {
        super(GameEvent.EventType.ROUND_BET);
        this.betAmount = betAmount;
        this.sidebetAmount = sidebetAmount;
    }
}
