/*
 * A RelativeLayout link in the game event chain: chain events are forwarded unchanged to the
 * parent element set by setParentElement, and game events it receives directly are ignored. The
 * attribute and style constructors let Android create it from XML layouts as well as from code.
 */
package com.brisaro.blackjack.chain_event_custom_views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;

public class GameEventChainRelativeLayOut extends RelativeLayout implements GameEventChainElement, GameEventListener {

    public GameEventChainElement parentElement;

    public GameEventChainRelativeLayOut(Context context) {
        super(context);
    }

    public GameEventChainRelativeLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameEventChainRelativeLayOut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Activity getActivity(){
        // Requires the view's context to be an Activity; an application or wrapped context makes
        // this cast fail.
        return (Activity) getContext();
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        // There is no local handling here, so a parent must be set before any chain event is
        // raised on this layout.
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
