/*
 * Event of type HIDE_SCORE_LABEL that targets a set of hands by index.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class HideScoreLabelEvent extends GameEvent {

    public final int[] handIndexes;

    public HideScoreLabelEvent(int[] indexes) {
        super(EventType.HIDE_SCORE_LABEL);
        this.handIndexes = indexes;
    }

    @Override
    public boolean concernsHand(HandConcernable component) {
        // Linear scan of the stored array; an empty array matches no hand, and the array is kept
        // by reference.
        for (int i = 0; i < this.handIndexes.length; i++) {
            if (this.handIndexes[i] == component.getHandIndex()) {
                return true;
            }
        }
        return false;
    }
}
