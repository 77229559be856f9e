/*
 * One table's data: server, id, bet limits, seats and zone, buy-in range, players and their guids,
 * city and side bet.
 */
package com.brisaro.blackjack.responses;

public class TableResponse_9 {

    public int game_server_id;
    public long id;
    public Long minBet;
    public Long maxBet;
    public int seats;
    public int zone;
    public long minBuyIn;
    public long maxBuyIn;
    public int seatsPlaying;
    public long[] onlineGuids;


    public int cityId;
    public Sidebet sidebet;

    public Boolean xmasSideBetMode;
}
