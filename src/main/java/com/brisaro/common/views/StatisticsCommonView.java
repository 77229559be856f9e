package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.StatisticsResponse;
import com.google.gson.JsonParser;

/**
 * Base of the game's statistics panel in the player profile. The profile hands it the raw profile
 * JSON; by default the "statisticsResponse" member is read as the game's statistics class
 * (CommonApplication.getStatisticsResponseClass()) and passed to setStatistics. A game's panel overrides
 * either step.
 */
public class StatisticsCommonView extends LinearLayout {
    public StatisticsResponse statistics;

    public StatisticsCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGeneralUserProfileResponse(String generalUserProfileResponseString) {
        setStatistics((StatisticsResponse) CommonApplication.getGson().fromJson(
                JsonParser.parseString(generalUserProfileResponseString).getAsJsonObject().get("statisticsResponse"),
                CommonApplication.getStatisticsResponseClass()));
    }

    public void setStatistics(StatisticsResponse statistics) {
        this.statistics = statistics;
    }
}
