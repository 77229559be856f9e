/*
 * Provides a split button tied to one hand through handIndex. On click it sends a new SplitEvent
 * up the chain before the superclass click handling runs. It shows itself only when a received
 * SplitPermittedEvent is permitted and concerns its hand.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.view.View;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainButton;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.SplitPermittedEvent;
import com.brisaro.blackjack.events.protocol.SplitEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class SplitButton extends GameEventChainButton implements HandConcernable {
    public int handIndex;

    protected SplitButton() {
        super(null);
    }

    @Override
    public int getHandIndex() {
        return handIndex;
    }

    @Override
    public void onClick(View v) {
        getParentElement().onChainEventOccurred(new SplitEvent());
        super.onClick(v);
    }

    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        // Every event received is cast to SplitPermittedEvent, so only that type may be delivered
        // here.
        setVisibility(((SplitPermittedEvent) gameEvent).permitted && gameEvent.concernsHand(this) ? VISIBLE : GONE);
    }
}
