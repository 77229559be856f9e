package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.models.Hand;

/**
 * One hand of a seat, sent by HandsView to the hand view with the same index.
 */
public class PlayerHandEvent extends HandEvent {
    public final RoundResult result;
    public final boolean dimmed;

    public PlayerHandEvent(Hand hand, RoundResult result, int handIndex, boolean dimmed) {
        super(EventType.PLAYER_HAND);
        this.hand = hand;
        this.result = result;
        this.handIndex = handIndex;
        this.dimmed = dimmed;
    }
}
