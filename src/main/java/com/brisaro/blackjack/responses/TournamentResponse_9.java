/*
 * One tournament offering: entry balance, entry experience level, fee, server, prize, rounds,
 * seats and tournament id, all as long. Each field is public and also has a getter and setter
 * named after it in snake_case, so direct writes and setter calls reach the same storage.
 */
package com.brisaro.blackjack.responses;

public class TournamentResponse_9 {

    public long enter_bal;
    public long enter_exp_lv;
    public long fee;
    public long game_server_id;
    public long prize;
    public long rounds;
    /**
     * seats and seatsPlaying are separate counts; nothing here keeps seatsPlaying within seats.
     */
    public long seats;
    public long seatsPlaying;
    public long tournament_id;

    /**
     * Getters return the field as is, with no checks or conversion.
     */
    public long getEnter_bal() {
        return enter_bal;
    }

    public long getEnter_exp_lv() {
        return enter_exp_lv;
    }

    public long getFee() {
        return fee;
    }

    public long getGame_server_id() {
        return game_server_id;
    }

    public long getPrize() {
        return prize;
    }

    public long getRounds() {
        return rounds;
    }

    public long getSeats() {
        return seats;
    }

    public long getSeatsPlaying() {
        return seatsPlaying;
    }

    public long getTournament_id() {
        return tournament_id;
    }

    /**
     * Setters accept any long, including negatives, without validation.
     */
    public void setEnter_bal(long enter_bal) {
        this.enter_bal = enter_bal;
    }

    public void setEnter_exp_lv(long enter_exp_lv) {
        this.enter_exp_lv = enter_exp_lv;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public void setGame_server_id(long game_server_id) {
        this.game_server_id = game_server_id;
    }

    public void setPrize(long prize) {
        this.prize = prize;
    }

    public void setRounds(long rounds) {
        this.rounds = rounds;
    }

    public void setSeats(long seats) {
        this.seats = seats;
    }

    public void setSeatsPlaying(long seatsPlaying) {
        this.seatsPlaying = seatsPlaying;
    }

    public void setTournament_id(long tournament_id) {
        this.tournament_id = tournament_id;
    }
}
