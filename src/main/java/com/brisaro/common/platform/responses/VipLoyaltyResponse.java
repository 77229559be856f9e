package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class VipLoyaltyResponse {
    public int code;
    public int loyaltyLevel;
    public long points;
    public int loyaltyLevelCompletionPercentage;
    public Integer minsToDowngrade;
    public List<LoyaltyLevelDetails> loyaltyLevelsDetails;
}
