package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

/**
 * Carries bet and bankroll as sent; no seat or hand check is overridden.
 */
public class RoundBetEvent extends GameEvent {
    public final long betAmount;
    public final long bankroll;

    public RoundBetEvent(long betAmount, long bankroll) {
        super(GameEvent.EventType.ROUND_BET);
        this.betAmount = betAmount;
        this.bankroll = bankroll;
    }
}
