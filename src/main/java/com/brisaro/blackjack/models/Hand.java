/*
 * Holds a blackjack hand's card list plus flags fixed at construction, and hands scoring to Score.
 */
package com.brisaro.blackjack.models;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Hand {

    final public List<Card> cards;
    public final boolean isEmpty;
    public final boolean isAfterSplitAces;

    public Hand(List<Card> cards) {
        this.cards = cards;
        // Computed once, so later changes to the list are not reflected here.
        this.isEmpty = cards.size() == 0;
        this.isAfterSplitAces = false;
    }

    public Hand() {
        this(Collections.<Card>emptyList());
    }

    public Hand(Hand hand, boolean isAfterSplitAces) {
        // Shares the same list object rather than copying it, so only the split-aces flag differs.
        this.cards = hand.cards;
        this.isEmpty = cards.size() == 0;
        this.isAfterSplitAces = isAfterSplitAces;
    }


    /**
     * Looks at the first two cards only and needs at least two, otherwise get throws.
     */
    public boolean hasTwoAces() {
        return this.cards.get(0).isAce() && this.cards.get(1).isAce();
    }

    public boolean isForHardScore() {
        return this.cards.get(0).isAce() && !this.cards.get(1).isAce();
    }

    public boolean same(Hand hand) {
        if(hand == null || cards == null || cards.size() != hand.cards.size())
            return false;
        for (int i=0;i < cards.size(); i++) {
            // Compares card references, not card values, position by position.
            if(cards.get(i) != hand.cards.get(i))
                return false;
        }

        return true;
    }

    public int score() {
        return new Score(this).value();
    }

    public String stringScore() {
        return new Score(this).handStringValue();
    }

    public boolean empty() {
        return isEmpty;
    }
    public boolean hasCards() {
        return cards != null && cards.size() > 0;
    }

    /**
     * Indexes past the end give null; negative indexes still reach get and throw.
     */
    public Card cardAtIndex(int i) {
        if(i > cards.size() - 1)
            return null;
        else
            return cards.get(i);
    }

    public String toString() {
        String s = "";
        for (Iterator<Card> iterator = cards.iterator(); iterator.hasNext(); ) {
            Card card = iterator.next();
            // Each card is followed by a comma, including the last.
            s += card + ",";
        }
        return s;
    }
}
