/*
 * A button that acts as one link in a chain of game event elements: chain events raised on it are
 * passed unchanged to the parent element set through setParentElement, while its own click and
 * game event callbacks do nothing.
 */
package com.brisaro.blackjack.chain_event_custom_views;

import android.content.Context;
import android.view.View;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;

public class GameEventChainButton extends BitmapScaledButton implements GameEventChainElement, GameEventListener, View.OnClickListener {

    public GameEventChainElement parentElement;

    public GameEventChainButton(Context context) {
        super(context);
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        // setParentElement must have been called first, because the event goes straight to the
        // parent with no handling here.
        parentElement.onChainEventOccurred(event);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onGameEventReceived(GameEvent event) {

    }

    @Override
    public void setParentElement(GameEventChainElement parent) {
        this.parentElement = parent;
    }
}
