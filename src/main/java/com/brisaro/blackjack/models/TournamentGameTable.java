/*
 * Describes a two-seat tournament table for the TournamentTable interface. Bet limits, level,
 * round count and status come from the constructor. The table type picks the background image, the
 * watermark and the ticket color. The round checks compare a round number with totalRounds to tell
 * final, extra and middle rounds apart. Nothing changes after construction.
 */
package com.brisaro.blackjack.models;

import android.content.Context;

import com.brisaro.blackjack.dynamic_image_cache.tables.TableImage;
import com.brisaro.blackjack.interfaces.TournamentTable;

import eu.weldaria.games.R;

public class TournamentGameTable implements TournamentTable {

    private final long tournamentId;
    private final long minBet;
    private final long maxBet;
    private final int type;
    private final int tournamentLevel;
    private final TournamentStatus status;
    private final byte totalLevels;
    private final int totalRounds;

    /**
     * The public constructor always passes -1 as the tournament identity. The private constructor
     * takes its int arguments in a different order, so tournamentLevel and tournamentId swap
     * positions when delegating.
     */
    public TournamentGameTable(int tournamentLevel, int totalRounds, byte totalLevels, int type, TournamentStatus status, long minBet, long maxBet) {
        this(-1, totalRounds, totalLevels, type, tournamentLevel, status, minBet, maxBet);
    }

    private TournamentGameTable(int tournamentId, int totalRounds, byte totalLevels, int type, int tournamentLevel, TournamentStatus status, long minBet, long maxBet) {
        this.tournamentId = tournamentId;
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.type = type;
        this.tournamentLevel = tournamentLevel;
        this.status = status;
        this.totalLevels = totalLevels;
        this.totalRounds = totalRounds;
    }


    @Override
    public int seats() {
        return 2;
    }

    @Override
    public long minBet() {
        return minBet;
    }

    @Override
    public long maxBet() {
        return maxBet;
    }

    @Override
    public TableImage tableImage(Context context) {
        return new TableImage(context, type, false);
    }

    @Override
    public boolean isTournament() {
        return true;
    }

    /**
     * Maps table types 1 to 8 to a city logo. Any other type throws IllegalStateException, so only
     * types in that range may reach this call.
     */
    @Override
    public int tableWatermark() {
        switch (type) {
            case 1:
                return R.drawable.city_athens_tournaments_logo;
            case 3:
                return R.drawable.city_bahamas_tournaments_logo;
            case 8:
                return R.drawable.city_m_carlo_tournaments_logo;
            case 5:
                return R.drawable.city_macau_tournaments_logo;
            case 4:
                return R.drawable.city_london_tournaments_logo;
            case 2:
                return R.drawable.city_sing_tournaments_logo;
            case 7:
                return R.drawable.city_vegas_tournaments_logo;
            case 6:
                return R.drawable.city_sydney_tournaments_logo;
            default:
                throw new IllegalStateException("Watermark for table not found");
        }
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public long tableIdentity() {
        return tournamentId;
    }

    @Override
    public int ticketColor() {
        return BJCity.cityWithType(type).ticketColor();
    }

    /**
     * Returns the same stored value as tournamentLevel().
     */
    public int nextLevel() {
        return tournamentLevel;
    }

    /**
     * True for the last scheduled round and any later round: with totalRounds 3, rounds 3 and 4
     * both count.
     */
    @Override
    public boolean isFinalRound(int round) {
        return round >= totalRounds;
    }

    @Override
    public boolean isExtraRound(int round) {
        // Only rounds beyond totalRounds are extra: with 3 rounds, round 4 is extra but round 3 is
        // not.
        return round > totalRounds;
    }

    @Override
    public boolean isMiddleRound(int round) {
        // Integer division picks the round just past the half: 5 rounds give 5/2+1 = 3, and 4
        // rounds also give 3.
        return round == (totalRounds / 2) + 1;
    }

    @Override
    public int tournamentRounds() {
        return totalRounds;
    }

    @Override
    public int levelToUnlockNextCity() {
        // Always -1 for tournament tables.
        return -1;
    }

    @Override
    public int tournamentLevel() {
        return tournamentLevel;
    }

    @Override
    public TournamentStatus tournamentStatus() {
        return status;
    }

    @Override
    public int tournamentTotalLevels() {
        return totalLevels;
    }

    @Override
    public String getSidebet() {
        return null;
    }
}
