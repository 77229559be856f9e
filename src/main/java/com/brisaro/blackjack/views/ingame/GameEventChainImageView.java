package com.brisaro.blackjack.views.ingame;

import android.app.Activity;
import android.content.Context;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;

/**
 * An image view that sits in a chain of GameEventChainElement objects and passes chain events up
 * to its parent. Events that arrive directly through onGameEventReceived are ignored. The parent
 * must be set with setParentElement before any chain event arrives.
 */
public class GameEventChainImageView extends BitmapScaledImageView implements GameEventChainElement, GameEventListener {

    public GameEventChainElement parentElement;

    public GameEventChainImageView(Context context) {
        super(context);
    }

    /**
     * The cast throws ClassCastException unless the view was built with an Activity context.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    public GameEventChainElement getParentElement(){
        return parentElement;
    }

    @Override
    public void onGameEventReceived(GameEvent gameEvent) {

    }

    @Override
    public void onChainEventOccurred(GameEvent gameEvent) {
        // Throws NullPointerException if no parent element has been set.
        parentElement.onChainEventOccurred(gameEvent);
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement){
        this.parentElement = parentElement;
    }
}
