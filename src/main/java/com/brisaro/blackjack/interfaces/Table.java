package com.brisaro.blackjack.interfaces;

import android.content.Context;

import com.brisaro.blackjack.dynamic_image_cache.tables.TableImage;

public interface Table {

    /**
     * It returns the max bet of the table.
     *
     * @return max bet
     */
    long maxBet();

    /**
     * It returns the min bet of te table.
     *
     * @return min bet
     */
    long minBet();

    /**
     * It returns if the round contains extra cards.
     *
     * @param round to check.
     */
    boolean isExtraRound(int round);

    /**
     * @return the number of seats in the current table.
     */
    int seats();

    /**
     * Checks for middle round.
     *
     * @param round to check.
     */
    boolean isMiddleRound(final int round);

    /**
     * Checks for final round.
     *
     * @param round to check.
     */
    boolean isFinalRound(final int round);

    /**
     * @return the BlackjackTableType of this table.
     */
    int type();

    /**
     * Identifier of this table.
     */
    long tableIdentity();

    /**
     * Builds this table's image using the given context.
     */
    TableImage tableImage(final Context context);

    /**
     * Sidebet setting of the table as a string.
     */
    String getSidebet();

    boolean isTournament();

    /**
     * Watermark value drawn on the table.
     */
    int tableWatermark();

    /**
     * Level needed to unlock the next city.
     */
    int levelToUnlockNextCity();

}
