/*
 * Abstract base for tutorial events that carry a TournamentTutorial; each subclass supplies its
 * event type and decides through isBlocking whether it blocks.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.TournamentTutorial;
import com.brisaro.blackjack.events.GameEvent;

public abstract class TournamentTutorialEvent extends GameEvent {

    public TournamentTutorialEvent(EventType type, TournamentTutorial tutorial) {
        super(type);
        this.tutorial = tutorial;
    }

    public final TournamentTutorial tutorial;

    public abstract boolean isBlocking();
}
