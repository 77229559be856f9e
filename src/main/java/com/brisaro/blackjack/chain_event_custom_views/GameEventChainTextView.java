/*
 * A scaled text view that joins the game event chain by passing chain events up to its parent
 * element. It draws its text in the app's Passion One typeface and takes its sizes in pixels.
 */
package com.brisaro.blackjack.chain_event_custom_views;

import android.content.Context;
import android.util.TypedValue;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.views.ingame.BitmapScaledTextView;
import com.brisaro.common.CommonApplication;

public class GameEventChainTextView extends BitmapScaledTextView implements GameEventChainElement, GameEventListener {

    public GameEventChainElement parentElement;

    public GameEventChainTextView(Context context) {
        super(context);

        setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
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

    @Override
    public void setTextSize(float size) {
        // TextView.setTextSize(float) normally reads the value as scaled pixels; forcing
        // COMPLEX_UNIT_PX makes a size of 24 mean 24 screen pixels, with no user font scaling.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
