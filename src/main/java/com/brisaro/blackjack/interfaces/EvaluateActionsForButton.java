package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.events.GameEvent;

/**
 * Decides from a game event whether a button is shown and whether it is enabled.
 */
public interface EvaluateActionsForButton {
    /**
     *
     * @param type of game event.
     * @return It returns true if the game event is accepted, otherwise false.
     */
   boolean isVisible(GameEvent type);

    /**
     *
     * @param type of game event.
     * @return It returns true if the game event is accepted, otherwise false.
     */
    boolean isEnabled(GameEvent type);

}
