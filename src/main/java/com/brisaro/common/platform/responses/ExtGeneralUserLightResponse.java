package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.GameStats;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class ExtGeneralUserLightResponse extends GeneralUserLightResponse {
    public Integer loyaltyLevel;
    public GameStats baccaratStats;
    public GameStats blackjackStats;
    public GameStats pokerStats;
    public GameStats rouletteStats;
}
