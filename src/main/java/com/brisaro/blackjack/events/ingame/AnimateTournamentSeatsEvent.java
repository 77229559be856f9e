/*
 * Round event asking to animate a tournament seat from one view to another. A flag tells whether
 * the event concerns the player's own seat.
 */
package com.brisaro.blackjack.events.ingame;

import android.view.View;

import com.brisaro.blackjack.events.GameEvent;

public class AnimateTournamentSeatsEvent extends GameEvent {


    public final View fromView;
    public final View toView;

    public final boolean concerns;

    public AnimateTournamentSeatsEvent(View fromView, View toSeat, boolean concerns) {
        super(GameEvent.EventType.ANIMATE_TOURNAMENT_SEATS);
        this.fromView = fromView;
        this.toView = toSeat;
        this.concerns = concerns;
    }

    @Override
    public boolean concernsMyself() {
        return concerns;
    }

    /**
     * Every instance counts as a round event.
     */
    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
