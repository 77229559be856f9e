/*
 * A FrameLayout that acts as a link in the game event chain. It forwards every chain event to the
 * parent element it was given and ignores game events addressed to it directly.
 */
package com.brisaro.blackjack.chain_event_custom_views;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;

public class GameEventChainFrameLayout extends FrameLayout implements GameEventChainElement, GameEventListener {

    public GameEventChainElement parentElement;

    public GameEventChainFrameLayout(Context context) {
        super(context);
    }

    public Activity getActivity(){
        // This works only when the layout was built with an Activity as its context; any other
        // Context makes this cast throw ClassCastException.
        return (Activity) getContext();
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        parentElement.onChainEventOccurred(event);
    }

    @Override
    public void onGameEventReceived(GameEvent event) {

    }

    @Override
    public void setParentElement(GameEventChainElement parent) {
        this.parentElement = parent;
    }
}
