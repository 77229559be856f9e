package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.events.GameEvent;

/**
 * An interface for an event dispatcher chain element.
 * When an event is passed to here, it can check it against its own data and decide what to do with it.
 * Every chain element must have a parent element.
 */
public interface GameEventChainElement {

    /**
     * This will be called when an event posted to the parent element.
     *
     * @param event The event posted.
     */
    void onChainEventOccurred(final GameEvent event);

    /**
     * Getter for the parent chain element.
     *
     * @return The parent chain element.
     */
    GameEventChainElement getParentElement();

    /**
     * Setter for the parent chain element.
     *
     * @param gameEventChainElement The parent chain element.
     */
    void setParentElement(final GameEventChainElement gameEventChainElement);
}
