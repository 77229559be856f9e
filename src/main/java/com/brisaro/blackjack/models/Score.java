/*
 * Scores a Hand in two ways, LowScore counting every ace as 1 and HighScore counting one ace as
 * 11, then value and handStringValue pick between them.
 */
package com.brisaro.blackjack.models;

import java.util.List;

public class Score {

    private final Hand hand;

    public Score(Hand hand) {
        this.hand = hand;
    }

    public class HighScore {
        List<Card> cards;

        public HighScore(List<Card> cards) {
            this.cards = cards;
        }

        // 0 when the hand holds no ace
        public int value() {
            int aces = 0;
            int cvalue = 0;
            for (Card card : cards) {
                if (card.isAce()) {
                    aces += 1;
                } else {
                    cvalue += card.rank();
                }
            }
            if (aces > 0) {
                // The first ace counts 11 and every other ace 1, so two aces and a card of rank 9
                // give 9 + 1 + 11 = 21.
                cvalue += aces - 1;
                cvalue += 11;
            } else {
                cvalue = 0;
            }
            return cvalue;
        }


    }

    public class LowScore {
        List<Card> cards;

        public LowScore(List<Card> cards) {
            this.cards = cards;
        }

        public int value() {
            int aces = 0;
            int cvalue = 0;
            for (Card card : cards) {
                if (card.isAce())
                    aces += 1;
                else
                    cvalue += card.rank();
            }
            return cvalue + aces;
        }
    }

    public int value() {
        LowScore low = new LowScore(hand.cards);
        HighScore high = new HighScore(hand.cards);
        int lowValue = low.value();
        int highValue = high.value();
        // High wins unless it busts or there is no ace: an ace with a rank-7 card gives 18, while
        // adding a rank-9 card makes high 27, so low 17 is used.
        if (highValue > 21 || highValue == 0)
            return lowValue;
        else
            return highValue;

    }

    public String handStringValue() {
        LowScore low = new LowScore(hand.cards);
        HighScore high = new HighScore(hand.cards);
        int lowValue = low.value();
        int highValue = high.value();
        if (highValue > 21 || highValue == 0)
            return String.valueOf(lowValue);
        // A high total of exactly 21 shows as that single number.
        if (highValue == 21) return String.valueOf(highValue);

        // Below 21 a hand with an ace shows both totals, such as 8/18 for an ace and a rank-7
        // card, except after split aces where only the high total shows.
        return (hand.isAfterSplitAces == true) ? String.valueOf(highValue) : lowValue + "/" + highValue;
    }

    public int highScore() {
        HighScore high = new HighScore(hand.cards);
        return high.value();
    }

    public int lowScore() {
        LowScore low = new LowScore(hand.cards);
        return low.value();
    }

}
