package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.responses.Sidebet;

/**
 * xmasSidebetMode is a boxed Boolean and may be null. Unboxing a null value throws.
 */
public class SidebetConfigurationEvent extends GameEvent
{
    public final Sidebet sidebet;
    public final long minBet;
    public final long maxBet;
    public final Boolean xmasSidebetMode;

    public SidebetConfigurationEvent(Sidebet sidebet, long minBet, long maxBet, Boolean xmasSidebetMode)
    {
        super(EventType.SIDEBET_CONFIGURATION);
        this.sidebet = sidebet;
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.xmasSidebetMode = xmasSidebetMode;
    }
}
