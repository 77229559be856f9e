/*
 * Describes one tournament challenge. It holds the challenger's uid, name, chips, experience,
 * level and tournament record, the target uid, and the tournament's table, server, fee, prize and
 * rounds. A plain data holder: every setter only assigns its field, and nothing checks one value
 * against another.
 */
package com.brisaro.blackjack.responses;

public class TourChallengeResponse_9
{
    /**
     * Identifies the sender of the challenge; to_general_uid below names the receiver.
     */
    public long general_uid;
    public String name;
    public long chips;
    public long experience;
    public int level;
    /**
     * tour_won and tour_total are set independently, so nothing enforces won ≤ total.
     */
    public long tour_won;
    public long tour_total;
    public long to_general_uid;
    /**
     * table_tour_id is a long and tour_id an int, and each has its own setter.
     */
    public long table_tour_id;
    public int game_server_id;
    public int tour_id;
    /**
     * Fee and prize are independent values; no relation between them is computed here.
     */
    public long fee;
    public long prize;
    public int rounds;

    public TourChallengeResponse_9()
    {
    }
    public void setGeneralUId(long general_uid) {
        this.general_uid = general_uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTourWon(long tour_won) {
        this.tour_won = tour_won;
    }

    public void setTourTotal(long tour_total) {
        this.tour_total = tour_total;
    }

    public void setToGeneralUId(long to_general_uid) {
        this.to_general_uid = to_general_uid;
    }

    public void setGameServerId(int game_server_id) {
        this.game_server_id = game_server_id;
    }

    public void setTableTourId(long table_tour_id) {
        this.table_tour_id = table_tour_id;
    }

    public void setTourId(int tour_id) {
        this.tour_id = tour_id;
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
}
