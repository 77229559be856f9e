/*
 * Enumerates betting chip denominations in ascending order from 25 to 200 billion, each paired
 * with its drawable, after an _INVALID constant with value 0. Lookups match values exactly, and
 * neighbouring denominations are reached by ordinal, so declaration order matters.
 */
package com.brisaro.blackjack.models;

import eu.weldaria.games.R;

public enum Chip {
    /**
     * Must stay first: chipValues places each chip at ordinal()-1, and chipWithValue returns this
     * constant when nothing matches.
     */
    _INVALID(0,0),

    _25(25, R.drawable.betting_chip_25),
    _50(50, R.drawable.betting_chip_50),
    _100(100, R.drawable.betting_chip_100),

    _200(200, R.drawable.betting_chip_200),
    _500(500, R.drawable.betting_chip_500),
    _1000(1000, R.drawable.betting_chip_1k),

    _2000(2000, R.drawable.betting_chip_2k),
    _5000(5000, R.drawable.betting_chip_5k),
    _10000(10000, R.drawable.betting_chip_10k),

    _20000(20000, R.drawable.betting_chip_20k),
    _50000(50000, R.drawable.betting_chip_50k),
    _100000(100000, R.drawable.betting_chip_100k),

    _200000(200000, R.drawable.betting_chip_200k),
    _500000(500000, R.drawable.betting_chip_500k),
    _1000000(1000000,R.drawable.betting_chip_1m),

    _2000000(2000000,R.drawable.betting_chip_2m),
    _5000000(5000000,R.drawable.betting_chip_5m),
    _10000000(10000000,R.drawable.betting_chip_10m),


    _20000000(20000000,R.drawable.betting_chip_20m),
    _50000000(50000000,R.drawable.betting_chip_50m),
    _100000000(100000000,R.drawable.betting_chip_100m),

    _200000000(200000000,R.drawable.betting_chip_200m),
    _500000000(500000000,R.drawable.betting_chip_500m),
    _1000000000(1000000000,R.drawable.betting_chip_1b),

    _2000000000(2000000000,R.drawable.betting_chip_2b),
    /**
     * From here on values exceed the int range, so they need long literals.
     */
    _5000000000(5000000000L,R.drawable.betting_chip_5b),
    _10000000000(10000000000L,R.drawable.betting_chip_10b),

    _20000000000(20000000000L,R.drawable.betting_chip_20b),
    _50000000000(50000000000L,R.drawable.betting_chip_50b),
    _100000000000(100000000000L,R.drawable.betting_chip_100b),

    _200000000000(200000000000L,R.drawable.betting_chip_200b),

    ;


    final long value;
    final int chipDrawable;

    Chip(long value, int drawableResId) {
        this.value = value;
        this.chipDrawable = drawableResId;
    }

    /**
     * The array has one slot fewer than the constants; since _INVALID is ordinal 0, each other
     * chip goes to ordinal()-1, putting 25 at index 0 and 200 billion at the end.
     */
    public static long[] chipValues() {
        // create an array with all possible chip values except _INVALID
        long[] result = new long[values().length-1];
        for (Chip c : values()) {
            if (c != _INVALID)
                result[c.ordinal()-1] = c.value();
        }
        return result;
    }

    /**
     * Values that are not a listed denomination, such as 75, give _INVALID rather than null.
     */
    public static Chip chipWithValue(long value) {
        for (Chip c : values()) {
            if (c.value() == (value))
                return c;
        }
        return _INVALID;
    }

    public int chipDrawable() {
        return chipDrawable;
    }

    /**
     * Steps through declaration order; next on the largest chip throws
     * ArrayIndexOutOfBoundsException, and previous on _25 returns _INVALID.
     */
    public Chip next() {
        return values()[ordinal() + 1];
    }

    public Chip previous() {
        return values()[ordinal() - 1];
    }

    public long value() {
        return value;
    }
}
