package com.brisaro.blackjack.responses;

/**
 * The offline ranking statistics of one player.
 */
public class StatisticsOfflineResponse_9 {
    public int id;
    public String username;
    public long chips;
    public int level;
    public long experience;
    public long total_games;
    public long wins;
    public long loses;
    public long average_bet;
}
