/*
 * Statistics panel that inflates its own layout into itself, caches the child text and image
 * views, and fills them when setStatistics delivers a response. The response is cast to the
 * StatisticsResponse_9 subtype and kept in a field. Besides copying counters into text, it maps
 * the player's level onto one of five rank tiers, each with a title string and a star drawable.
 */
package com.brisaro.blackjack.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.responses.StatisticsResponse_9;
import com.brisaro.common.platform.responses.StatisticsResponse;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StatisticsCommonView;

import com.brisaro.common.util.FormatMoney;

public class StatisticsSpecificView extends StatisticsCommonView {
    private StatisticsResponse_9 statisticsResponse;

    private MyTextView tourWonText;
    private MyTextView experienceText;
    private MyTextView levelText;
    private MyTextView rankText;
    private ImageView rankImage;

    private MyTextView winsText;
    private MyTextView losesText;
    private MyTextView totalGamesText;
    private MyTextView averageBetText;

    public StatisticsSpecificView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The children are looked up after inflation because they exist in this view only once the
        // layout has been inflated into it with attachToRoot true.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.statistics_specific_view, this, true);
        }

        tourWonText = (MyTextView) findViewById(R.id.statsTourWonText);
        experienceText = (MyTextView) findViewById(R.id.experienceTxt);
        levelText = (MyTextView) findViewById(R.id.statsLevelTxt);
        rankText = (MyTextView) findViewById(R.id.statsRankText);
        rankImage = (ImageView) findViewById(R.id.statsRankImage);

        winsText = (MyTextView) findViewById(R.id.winsTxt);
        losesText = (MyTextView) findViewById(R.id.losesTxt);
        totalGamesText = (MyTextView) findViewById(R.id.totalGamesTxt);
        averageBetText = (MyTextView) findViewById(R.id.averageBetTxt);
    }

    @Override
    public void setStatistics(StatisticsResponse statistics) {
        // Passing any other StatisticsResponse subtype makes this cast throw ClassCastException
        // before any view is touched.
        statisticsResponse = (StatisticsResponse_9) statistics;

        tourWonText.setText(String.valueOf(statisticsResponse.tour_won));
        // Experience and average bet go through FormatMoney, while the other counters are
        // shown as plain integers.
        experienceText.setText(FormatMoney.format(statisticsResponse.experience));
        levelText.setText(String.valueOf(statisticsResponse.level));
        winsText.setText(String.valueOf(statisticsResponse.wins));
        losesText.setText(String.valueOf(statisticsResponse.loses));
        totalGamesText.setText(String.valueOf(statisticsResponse.total_games));
        averageBetText.setText(FormatMoney.format(statisticsResponse.average_bet));

        // Rank title and badge depend on the player's level
        if (statisticsResponse.level < 10) {
            rankText.setText(GameApp.getInstance().getString(R.string.rank_iron));
            rankImage.setImageResource(R.drawable.star_iron);
        } else if (statisticsResponse.level < 28) {
            rankText.setText(GameApp.getInstance().getString(R.string.rank_bronze));
            rankImage.setImageResource(R.drawable.star_bronze);
        } else if (statisticsResponse.level < 118) {
            rankText.setText(GameApp.getInstance().getString(R.string.rank_silver));
            rankImage.setImageResource(R.drawable.star_silver);
        } else if (statisticsResponse.level < 298) {
            rankText.setText(GameApp.getInstance().getString(R.string.rank_gold));
            rankImage.setImageResource(R.drawable.star_gold);
        } else {
            rankText.setText(GameApp.getInstance().getString(R.string.rank_platinum));
            rankImage.setImageResource(R.drawable.star_platinum);
        }
    }
}
