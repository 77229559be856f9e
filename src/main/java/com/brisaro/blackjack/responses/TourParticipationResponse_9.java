/*
 * Records a player's current tournament table and the game server to connect to, along with fee,
 * prize and rounds.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.GameServerResponse;

public class TourParticipationResponse_9
{
    public long table_tour_id;
    /**
     * game_server_id and gameServerResponse are set by separate setters and are not checked
     * against each other.
     */
    public int game_server_id;
    public long fee;
    public long prize;
    public int rounds;
    public GameServerResponse gameServerResponse;

    public void setTableTourId(long table_tour_id) {
        this.table_tour_id = table_tour_id;
    }

    public void setGameServerId(int game_server_id) {
        this.game_server_id = game_server_id;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public void setPrize(long prize) {
        this.prize = prize;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    public void setGameServerResponse(GameServerResponse gameServerResponse) {
        this.gameServerResponse = gameServerResponse;
    }
}
