package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.widget.LinearLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;

/**
 * A LinearLayout that acts as one link in the GameEventChainElement chain, forwarding every chain
 * event to its parent element and ignoring game events sent to it directly. setParentElement must
 * be called before the first chain event, since forwarding reads that field.
 */
public class GameEventChainLinearLayout extends LinearLayout implements GameEventChainElement, GameEventListener {

    public GameEventChainElement parentElement;

    public GameEventChainLinearLayout(Context context) {
        super(context);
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
        // With no parent set, forwarding throws NullPointerException; the root of the chain must
        // be some other element type.
        parentElement.onChainEventOccurred(gameEvent);
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement){
        this.parentElement = parentElement;
    }
}
