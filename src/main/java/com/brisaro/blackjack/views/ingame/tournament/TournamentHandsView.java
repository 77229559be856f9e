/*
 * Sets the tilt of hand views for tournament seats, where seat 1 leans opposite to every other
 * seat.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.widget.FrameLayout;

import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.hand.HandsView;

public class TournamentHandsView extends HandsView {

    public TournamentHandsView(Context context, TypedGameEventSource gameEventSource, GameEventChainElement eventChainElement, int seatIndex, FrameLayout parent) {
        super(context, gameEventSource, eventChainElement, seatIndex, parent);
    }


    /**
     * Returns 20 degrees for seat index 1 and -20 for any other index, so seats 0 and 2 share -20.
     */
    @Override
    public float angle() {

        if(getSeatIndex() != 1) {
            return -20.0f;
        }
        else {
            return 20.0f;
        }
    }

}
