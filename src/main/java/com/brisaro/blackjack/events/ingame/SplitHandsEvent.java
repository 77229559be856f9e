/*
 * Split event for one seat, carrying the split and hand indices, the hand total and a SoundScore.
 * Seat matching compares seat index, and concernsMyself returns the mine flag.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.sounds.SoundScore;

public class SplitHandsEvent extends GameEvent
{
    public final int handIndex;
    public final int splitIndex;
    public final boolean mine;
    public final int seatIndex;
    public final SoundScore soundScore;
    public final int handTotal;

    /**
     * Parameters run seatIndex, mine, splitIndex, handIndex, handTotal, soundScore, which is not
     * the field order. splitIndex and handIndex are both ints, so swapping them still compiles.
     */
    public SplitHandsEvent(int seatIndex, boolean mine, int splitIndex, int handIndex, int handTotal, SoundScore soundScore)
    {
        super(EventType.SPLIT_HANDS_EVENT);
        this.handIndex = handIndex;
        this.splitIndex = splitIndex;
        this.mine = mine;
        this.seatIndex = seatIndex;
        this.soundScore = soundScore;
        this.handTotal = handTotal;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern)
    {
        return concern.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean concernsMyself()
    {
        return mine;
    }
}
