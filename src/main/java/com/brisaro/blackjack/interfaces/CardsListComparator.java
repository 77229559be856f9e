package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.Card;

import java.util.List;

/**
 * Tells whether two card lists hold the same cards in the same order.
 */
public interface CardsListComparator {

    /**
     * Cards come from one fixed table, so the same card is the same object.
     */
    CardsListComparator defListComparator = new CardsListComparator() {
        @Override
        public boolean listsAreSame(List<Card> a, List<Card> b) {
            if (a.size() != b.size()) {
                return false;
            }
            for (int i = 0; i < a.size(); ++i) {
                if (a.get(i) != b.get(i)) {
                    return false;
                }
            }
            return true;
        }
    };

    boolean listsAreSame(List<Card> a, List<Card> b);
}
