package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.Card;

import java.util.List;

/**
 * Class that holds the knowledge of drawing cards.
 */
public interface DrawCards {

    /**
     * Called to add cards.
     */
    void add(final Card... cards);

    /**
     * Called to redraw the cards
     */
    void redraw(final List<Card> card);
}
