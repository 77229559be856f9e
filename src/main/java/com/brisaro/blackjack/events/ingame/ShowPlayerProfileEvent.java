/*
 * Requests the profile view for a player id, together with an ObjectAnimator supplied by the
 * sender; it overrides no seat or hand matching.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.ObjectAnimator;

import com.brisaro.blackjack.events.GameEvent;

public class ShowPlayerProfileEvent extends GameEvent {
    public final long playerId;
    public final ObjectAnimator animator;

    public ShowPlayerProfileEvent(long playerId, ObjectAnimator animator){
        super(EventType.SHOW_PLAYER_PROFILE);
        this.playerId = playerId;
        this.animator = animator;
    }

    public long getPlayerId() {
        return playerId;
    }

    public ObjectAnimator getAnimator() {
        return animator;
    }
}
