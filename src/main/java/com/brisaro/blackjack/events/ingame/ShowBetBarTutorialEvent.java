/*
 * Carries a tutorial step and an anchor index to the bet bar tutorial; it overrides no seat or
 * hand matching, so its type alone routes it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.models.TutorialStep;

public class ShowBetBarTutorialEvent extends GameEvent {

    public final TutorialStep step;
    public final int anchorIndex;

    public ShowBetBarTutorialEvent(TutorialStep step, int anchorIndex) {
        super(GameEvent.EventType.SHOW_BETBAR_TUTORIAL);
        this.step = step;
        this.anchorIndex = anchorIndex;
    }

}
