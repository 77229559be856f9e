/*
 * Describes who sits in a seat and whether that is the current user, whose id is read from the
 * main response when each state is built.
 */
package com.brisaro.blackjack.models;

import com.brisaro.blackjack.interfaces.MeConcernable;
import com.brisaro.common.CommonApplication;

public class SeatState implements MeConcernable {

    protected Me me;
    private final long playerId;
    private final String playerName;

    public SeatState(long playerId, String playerName) {
        me = new Me(CommonApplication.getInstance().getMainResponse().general_uid);
        this.playerId = playerId;
        this.playerName = playerName;
    }

    public SeatState() {
        // EmptySeat
        me = new Me(CommonApplication.getInstance().getMainResponse().general_uid);
        // An empty seat takes player id -1 from EmptySeatPlayer.
        playerId = (new EmptySeatPlayer()).id();
        playerName = "";
    }

    public SeatState(SeatState state, String playerName) {
        me  = new Me(CommonApplication.getInstance().getMainResponse().general_uid);
        // Keeps the player id of the given state but replaces its name.
        playerId = state.playerId();
        this.playerName = playerName;
    }

    public long playerId() {
        return playerId;
    }

    @Override
    public boolean concernsMyself() {
        // True when the seat's player id equals the current user's id.
        return playerId == me.id();
    }

    public class EmptySeatPlayer {

        private EmptySeatPlayer() {
        }


        public long id() {
            return -1;
        }
    }

}
