/*
 * Describes a regular table from its constructor values: buy-in bounds serve as the bet limits,
 * the round queries and tournament flag are always false, and tableType picks both the watermark
 * drawable and the table image.
 */
package com.brisaro.blackjack.models;

import android.content.Context;

import com.brisaro.blackjack.dynamic_image_cache.tables.TableImage;
import com.brisaro.blackjack.interfaces.Table;

import eu.weldaria.games.R;

public class NormalGameTable implements Table {

    private long tableId;
    private long minBuyIn;
    private long maxBuyIn;
    private int tableType;
    private int levelToUnlockCity;

    private int seats;
    private String sidebet;

    /**
     * Stores every argument as given; note the seats count comes first, before the table id.
     */
    public NormalGameTable(int seats,long tableId, long minBuyIn, long maxBuyIn, int tableType, int levelToUnlockCity, String sidebet) {
        this.seats = seats;
        this.tableId = tableId;
        this.minBuyIn = minBuyIn;
        this.maxBuyIn = maxBuyIn;
        this.tableType = tableType;
        this.levelToUnlockCity = levelToUnlockCity;
        this.sidebet = sidebet;
    }

    @Override
    public String getSidebet() {
        return sidebet;
    }

    @Override
    public int levelToUnlockNextCity() {
        return levelToUnlockCity;
    }

    /**
     * maxBet and minBet return the buy-in bounds unchanged.
     */
    @Override
    public long maxBet() {
        return maxBuyIn;
    }

    @Override
    public long minBet() {
        return minBuyIn;
    }

    @Override
    public int seats() {
        return seats;
    }

    @Override
    public long tableIdentity() {
        return tableId;
    }

    /**
     * A regular table has no round structure here, so every round index gets false from these
     * three checks.
     */
    @Override
    public boolean isFinalRound(int index) {
        return false;
    }

    @Override
    public boolean isExtraRound(int index) {
        return false;
    }

    @Override
    public boolean isMiddleRound(int index) {
        return false;
    }

    /**
     * Always 0, whatever tableType was given.
     */
    @Override
    public int type() {
        return 0;
    }

    @Override
    public boolean isTournament() {
        return false;
    }

    @Override
    public int tableWatermark() {
        // Types 1 to 8 and 1001 each map to a city logo drawable.
        switch (tableType){
            case 1:
                return R.drawable.city_athens_logo_normal;
            case 2:
                return R.drawable.city_sing_logo_normal;
            case 3:
                return R.drawable.city_bahamas_logo_normal;
            case 4:
                return R.drawable.city_london_logo_normal;
            case 5:
                return R.drawable.city_macao_logo_normal;
            case 6:
                return R.drawable.city_sydney_logo_normal;
            case 7:
                return R.drawable.city_las_vegas_logo_normal;
            case 8:
                return R.drawable.city_m_carlo_logo_normal;
            case 1001:
                return R.drawable.city_private_logo_normal;
            // Any other tableType throws IllegalStateException instead of falling back to a
            // default.
            default: throw new IllegalStateException("Watermark for table not found");
        }
    }

    @Override
    public TableImage tableImage(Context ctx) {
        // Builds a new TableImage on each call from the context, tableType and a true flag.
        return new TableImage(ctx,tableType,true);
    }
}
