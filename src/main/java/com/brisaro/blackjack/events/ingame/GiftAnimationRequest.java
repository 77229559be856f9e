package com.brisaro.blackjack.events.ingame;

import android.view.View;

import com.brisaro.blackjack.events.GameEvent;

public class GiftAnimationRequest extends GameEvent {

    public final View view;
    public final int senderSeatIndex;
    public final int recipientSeatIndex;
    public final boolean animated;

    /**
     * The parameters come as recipient, then sender, while the fields are assigned in another
     * order. Callers must pass recipientSeatIndex before senderSeatIndex.
     */
    public GiftAnimationRequest(View view, int recipientSeatIndex, int senderSeatIndex, boolean animated) {
        super(EventType.GIFT_ANIM_REQUEST);
        this.view = view;
        this.senderSeatIndex = senderSeatIndex;
        this.animated = animated;
        this.recipientSeatIndex = recipientSeatIndex;
    }
}
