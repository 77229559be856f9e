/*
 * Stand-in game server (not the product's server, which is not rebuilt): a shuffled six-deck shoe
 * and the blackjack hand values. Card codes as the client reads them: rank 1 (ace), 2-9, T, J, Q, K
 * and suit C, S, H, D.
 */
package standin.game;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Random;

final class Shoe {

    static final Random RANDOM = new SecureRandom();
    private static final int DECKS = 6;
    private static final String RANKS = "123456789TJQK";
    private static final String SUITS = "CSHD";

    private final Deque<String> cards = new ArrayDeque<>();
    private final Deque<String> stacked = new ArrayDeque<>();

    Shoe() {
        shuffle();
    }

    void shuffle() {
        List<String> all = new ArrayList<>();
        for (int d = 0; d < DECKS; d++) {
            for (char r : RANKS.toCharArray()) {
                for (char s : SUITS.toCharArray()) {
                    all.add("" + r + s);
                }
            }
        }
        Collections.shuffle(all, RANDOM);
        cards.clear();
        cards.addAll(all);
    }

    /** A quarter of the shoe is left: the next round starts with a fresh shuffle. */
    boolean needsShuffle() {
        return cards.size() < DECKS * 13;
    }

    /** Rounds of about 10 cards left until the cut card. */
    int roundsToShuffle() {
        return Math.max(0, (cards.size() - DECKS * 13) / 10);
    }

    /** Puts the given cards on top of the shoe, the first one drawn first (SET_CARDS). */
    void stack(List<String> top) {
        stacked.clear();
        stacked.addAll(top);
    }

    String draw() {
        if (!stacked.isEmpty()) {
            return stacked.poll();
        }
        if (cards.isEmpty()) {
            shuffle();
        }
        return cards.poll();
    }

    /** Blackjack value of one card: ace 1 (made 11 by score), ten and faces 10. */
    static int value(String card) {
        int r = RANKS.indexOf(card.charAt(0)) + 1;
        return Math.min(r, 10);
    }

    /** Best total of a hand: one ace counts 11 when that does not bust it. */
    static int score(List<String> hand) {
        int total = 0;
        boolean ace = false;
        for (String c : hand) {
            total += value(c);
            ace |= value(c) == 1;
        }
        return ace && total + 10 <= 21 ? total + 10 : total;
    }

    static boolean isSoft(List<String> hand) {
        int hard = 0;
        boolean ace = false;
        for (String c : hand) {
            hard += value(c);
            ace |= value(c) == 1;
        }
        return ace && hard + 10 <= 21;
    }

    static boolean isBlackjack(List<String> hand) {
        return hand.size() == 2 && score(hand) == 21;
    }

    /** Perfect pairs side bet on a player's first two cards: 25 same suit, 12 same colour, 6 mixed. */
    static int perfectPairsMultiplier(String a, String b) {
        if (a.charAt(0) != b.charAt(0)) {
            return 0;
        }
        if (a.charAt(1) == b.charAt(1)) {
            return 25;
        }
        boolean redA = a.charAt(1) == 'H' || a.charAt(1) == 'D';
        boolean redB = b.charAt(1) == 'H' || b.charAt(1) == 'D';
        return redA == redB ? 12 : 6;
    }
}
