/*
 * Extends the platform statistics with tournament counts, experience, wins, losses, average bet
 * and total games. Its setters write both its own fields and inherited ones (chips, level, id,
 * row_login_days, the two dates, platform), mapping camelCase setter names to snake_case fields.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.StatisticsResponse;

import java.util.Date;

public class StatisticsResponse_9 extends StatisticsResponse {


    public long tour_total;
    public long tour_won;

    public long experience;
    public long wins;
    public long loses;
    public long average_bet;

    public long total_games;


    public StatisticsResponse_9(){}

    /**
     * Sets the inherited code only; every other field keeps its default.
     */
    public StatisticsResponse_9(int code){
        this.code = code;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Writes the inherited snake_case field row_login_days.
     */
    public void setRowLoginDays(int row_login_days) {
        this.row_login_days = row_login_days;
    }

    /**
     * Stores the given Date reference itself, so later changes to that Date object also show here.
     */
    public void setDateLastLogin(Date date_last_login) {
        this.date_last_login = date_last_login;
    }

    public void setDateGoldMember(Date date_gold_member) {
        this.date_gold_member = date_gold_member;
    }

    public void setAverageBet(long average_bet) {
        this.average_bet = average_bet;
    }

    public void setTourTotal(long tour_total) {
        this.tour_total = tour_total;
    }

    public void setTourWon(long tour_won) {
        this.tour_won = tour_won;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }
 public void setWins(long wins) {
        this.wins = wins;
    }

    public void setLoses(long loses) {
        this.loses = loses;
    }

    public void setTotalGames(long total_games) {
        this.total_games = total_games;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
