package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class DailyBonusStatusResponse {
    public boolean canBeCollected;
    public int currentDay;
    public List<DayBonus> bonusPerDay;
    public long totalRewards;
    public LoyaltyLevelDetails currentLoyaltyLevel;
    public LoyaltyLevelDetails nextLoyaltyLevel;
    public int levelBoostPercent;
    public int installedGamesPercent;
    public int maxInstalledGames;
    public int maxInstalledGamesPercent;
    public boolean isPals;

    /**
     * The chips and diamonds of one day of the daily bonus.
     */
    public static class DayBonus {
        public int chips;
        public int diamonds;
    }
}
