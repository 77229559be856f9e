/*
 * Describes one online user and the table they sit at: game server, table id, seat count, bet
 * limits and city. Gson fills the public fields, and the setters and two getters give other code
 * the same plain access, with no checks or side effects.
 */
package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class OnlineUser {
    public long id;
    public String showName;
    public String topText;
    public int game_server_id;
    public long table_id;
    public int seats;
    public long minBet;
    public long maxBet;
    public int cityId;
    /**
     * A Boolean, not a boolean, so it stays null when the JSON lacks it, and unboxing
     * getIsPrivate() into a boolean then throws NullPointerException.
     */
    public Boolean isPrivate;
    public String cityName;

    public void setId(long id) {
        this.id = id;
    }

    public void setGame_server_id(int game_server_id) {
        this.game_server_id = game_server_id;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setTable_id(long table_id) {
        this.table_id = table_id;
    }

    public void setMinBet(long minBet) {
        this.minBet = minBet;
    }

    public void setMaxBet(long maxBet) {
        this.maxBet = maxBet;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
