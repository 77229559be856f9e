/*
 * Describes one tournament on offer: the id, server, fee, prize and rounds, the entry limits, and
 * the seat counts. Every setter only assigns its field, with no range checks.
 */
package com.brisaro.blackjack.responses;

public class TourOptionResponse_9
{
    public long tournament_id;
    public int game_server_id;
    public long fee;
    public long prize;
    public int rounds;
    /**
     * The two entry limits are stored as given; this class does not compare them with any player's
     * values.
     */
    public long enter_exp_lv;
    public long enter_bal;
    /**
     * seatsPlaying and seats are set separately, so nothing keeps seatsPlaying ≤ seats.
     */
    public int seatsPlaying;
    public int seats;

    public void setTournamentId(long tournament_id) {
        this.tournament_id = tournament_id;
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

    public void setEnterExpLv(long enter_exp_lv) {
        this.enter_exp_lv = enter_exp_lv;
    }

    public void setEnterBal(long enter_bal) {
        this.enter_bal = enter_bal;
    }

    public void setSeatsPlaying(int seatsPlaying) {
        this.seatsPlaying = seatsPlaying;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }
}
