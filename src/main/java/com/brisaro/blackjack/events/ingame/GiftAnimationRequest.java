package com.brisaro.blackjack.events.ingame;

import android.view.View;

import com.brisaro.blackjack.events.GameEvent;

public class GiftAnimationRequest extends GameEvent {

    public final View view;
    public final int toSeatIndex;
    public final int fromSeatIndex;
    public final boolean animated;

    /**
     * The parameters come as from, then to, while the fields are assigned in another order.
     * Callers must pass fromSeatIndex before toSeatIndex.
     */
    public GiftAnimationRequest(View view, int fromSeatIndex, int toSeatIndex, boolean animated) {
        super(EventType.GIFT_ANIM_REQUEST);
        this.view = view;
        this.toSeatIndex = toSeatIndex;
        this.animated = animated;
        this.fromSeatIndex = fromSeatIndex;
    }
}
