/*
 * Maps card rank codes to blackjack values using a table of thirteen codes, 1 for the ace through
 * K.
 */
package com.brisaro.blackjack.models;

public class Rank {
    private final String value;

    static final Rank[] ranks = new Rank[]{
            new Rank("1"),
            new Rank("2"),
            new Rank("3"),
            new Rank("4"),
            new Rank("5"),
            new Rank("6"),
            new Rank("7"),
            new Rank("8"),
            new Rank("9"),
            new Rank("T"),
            new Rank("J"),
            new Rank("Q"),
            new Rank("K")
    };

    /**
     * Private, so the table holds the only instances.
     */
    private Rank(String ace) {
        this.value = ace;
    }

    /**
     * Looks up the ace code 1 in the table.
     */
    private static String ace() {
        for (Rank rank : ranks) {
            if(rank.value.equals("1"))
                return rank.value;
        }
        return "";
    }

    private static boolean isSpecial(String rank) {
        return rank.equals("J") || rank.equals("Q") || rank.equals("T") || rank.equals("K");
    }

    public static boolean isTenOrMonkey(String rank) {
        return rank.equals("J") || rank.equals("Q") || rank.equals("T") || rank.equals("K");
    }

    public static boolean isAce(String rank) {
        return rank.equals(ace());
    }

    /**
     * Codes T, J, Q and K give 10 and digits give their number, so 7 gives 7 and 1 gives 1; a code
     * outside the table is parsed as an integer and throws NumberFormatException if not numeric.
     */
    public static int value(String rank) {
        for (Rank s : ranks) {
            if(s.value.equals(rank)) {
                if(rank.equals("T") || isSpecial(rank))
                    return 10;
                else
                    return Integer.valueOf(rank);
            }
        }
        return Integer.valueOf(rank);
    }


}
