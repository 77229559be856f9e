package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.Card;

import java.util.List;

/**
 * Class that holds the knowledge of drawing the cards.
 */
public interface DrawDealerCards {

	/**
	 * Called to add a card.
	 */
	void add(final Card card);
	
	/**
	 * Called to add cards.
	 */
	void add(final List<Card> cards);

	/**
	 * Called to redraw the dealer cards.
	 */
	
	void redraw(List<Card> dealerCards);
	
	/**
	 * Removes all dealer cards drawn so far.
	 */
	void clear();
}
