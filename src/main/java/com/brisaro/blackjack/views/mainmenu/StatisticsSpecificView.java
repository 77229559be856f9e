/*
 * A two-column statistics panel of 19 rows, filled from a user-profile JSON string. The
 * constructor inflates the panel and creates the rows in a fixed order.
 * setGeneralUserProfileResponse parses the string three times: its "achievements" object into play
 * metrics, its "statisticsResponse" object into totals, and the whole object into profile data.
 * Each row is then filled by its fixed index. Row 15 is the only trophy row, with three counts;
 * every other row shows a title and a single value.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.blackjack.responses.BJSessionPlayerMetricsResponse;
import com.brisaro.blackjack.responses.GeneralUserProfileResponse_9;
import com.brisaro.blackjack.responses.StatisticsResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StatisticsCommonView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticsSpecificView extends StatisticsCommonView {

    public StatisticsResponse_9 statisticsResponse;
    public BJSessionPlayerMetricsResponse playerMetrics;

    public LinearLayout leftElements;
    public LinearLayout rightElements;

    /**
     * Row views indexed by position 0 to 18; the raw List type is why each access is cast to View.
     */
    public List items = new ArrayList<View>();

    public StatisticsSpecificView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.statistics_dialog_layout, this, true);
        }

        leftElements = (LinearLayout)findViewById(R.id.statistics_leftElements);
        rightElements = (LinearLayout)findViewById(R.id.statistics_rightElements);

        // Items 0-9 go to the left column, the rest to the right; item 15 shows trophies
        for (int i = 0; i < 19; i++) {
            // Rows are inflated with a null root, so each becomes a free-standing view, then added
            // to its column; ten rows go left and nine go right.
            if (i <= 9) {
                items.add(i, inflater.inflate(R.layout.statistics_left_item, null));
                leftElements.addView((View)items.get(i));
            } else {
                items.add(i, inflater.inflate(i == 15 ? R.layout.statistics_trophy_item : R.layout.statistics_left_item, null));
                rightElements.addView((View)items.get(i));
            }
        }
    }

    /**
     * The row must contain statistics_item_title and statistics_item_value, which only the
     * left-item layout is used for here.
     */
    public final void setItem(View view, String title, String value) {
        ((MyTextView)view.findViewById(R.id.statistics_item_title)).setText(title);
        ((MyTextView)view.findViewById(R.id.statistics_item_value)).setText(value);
    }

    /**
     * Only the trophy layout has the three value fields, so this applies to row 15 alone.
     */
    public final void setTrophyItem(View view, String title, int valueGold, int valueSilver, int valueBronze) {
        ((MyTextView)view.findViewById(R.id.statistics_item_title)).setText(title);
        ((MyTextView)view.findViewById(R.id.statistics_item_value1)).setText(String.valueOf(valueGold));
        ((MyTextView)view.findViewById(R.id.statistics_item_value2)).setText(String.valueOf(valueSilver));
        ((MyTextView)view.findViewById(R.id.statistics_item_value3)).setText(String.valueOf(valueBronze));
    }

    @Override
    public void setGeneralUserProfileResponse(String generalUserProfileResponseString) {
        // If the "achievements" or "statisticsResponse" key is missing, the matching field is null
        // and the setItem calls below that read it fail.
        JsonElement bjSessionPlayerMetricsJsonObject = new JsonParser().parse(generalUserProfileResponseString).getAsJsonObject().get("achievements");
        playerMetrics = CommonApplication.getGson().fromJson(bjSessionPlayerMetricsJsonObject, BJSessionPlayerMetricsResponse.class);

        JsonElement statisticsResponseJsonObject = new JsonParser().parse(generalUserProfileResponseString).getAsJsonObject().get("statisticsResponse");
        statisticsResponse = CommonApplication.getGson().fromJson(statisticsResponseJsonObject, StatisticsResponse_9.class);

        // The whole document is mapped again to read trophy counts and leaderboard positions for
        // rows 15 to 18.
        GeneralUserProfileResponse_9 generalUserProfileResponse = CommonApplication.getGson().fromJson(new JsonParser().parse(generalUserProfileResponseString), GeneralUserProfileResponse_9.class);

        setItem((View)items.get(0), "Hands played", String.valueOf(statisticsResponse.total_games));

        // Win rate is wins divided by games, truncated to a whole percent: 37 wins of 120 hands
        // gives 0.308, shown as 30%. Zero games shows 0% instead of dividing by zero.
        double totalGames = (int)statisticsResponse.total_games;
        double winRate = (totalGames > 0 ? (double)statisticsResponse.wins/totalGames : 0);
        setItem((View)items.get(1), "Win rate", (int)(100 * winRate) + "%");

        setItem((View)items.get(2), "Total wins", String.valueOf(statisticsResponse.wins));
        setItem((View)items.get(3), "Total tournaments played", String.valueOf(statisticsResponse.tour_total));
        setItem((View)items.get(4), "Total tournaments won", String.valueOf(statisticsResponse.tour_won));

        setItem((View)items.get(5), "Split wins", String.valueOf(playerMetrics.splitHandsWon));
        setItem((View)items.get(6), "Double down wins", String.valueOf(playerMetrics.doubleDownHandsWon));
        setItem((View)items.get(7), "Split wins with 21", String.valueOf(playerMetrics.split21HandWin));
        setItem((View)items.get(8), "Double down wins\nw/ 21", String.valueOf(playerMetrics.doubleDown21HandWin));
        setItem((View)items.get(9), "Wins with 15 or higher", String.valueOf(playerMetrics.handsWonsHitting15OrHigher));
        setItem((View)items.get(10), "Winning streaks", String.valueOf(playerMetrics.winningStreak));
        setItem((View)items.get(11), "Three wins in a row", String.valueOf(playerMetrics.threeWinsInARow));
        setItem((View)items.get(12), "Four wins in a row", String.valueOf(playerMetrics.fourWinsInARow));
        setItem((View)items.get(13), "Highest winning streak", String.valueOf(playerMetrics.highestWinningStreak));
        setItem((View)items.get(14), "Insurance wins", String.valueOf(playerMetrics.handsWonInsurance));

        // Gold, silver and bronze counts fill the three value fields of the trophy row.
        setTrophyItem((View)items.get(15), "Weekly series win", generalUserProfileResponse.goldTrophies, generalUserProfileResponse.silverTrophies, generalUserProfileResponse.bronzeTrophies);

        setItem((View)items.get(16), "Current WS position", String.valueOf(generalUserProfileResponse.leaderboardPosition));
        setItem((View)items.get(17), "Current tour position", String.valueOf(generalUserProfileResponse.tournamentLeaderboardPosition));
        setItem((View)items.get(18), "Hall of fame position", String.valueOf(generalUserProfileResponse.hallOfFamePosition));
    }
}
