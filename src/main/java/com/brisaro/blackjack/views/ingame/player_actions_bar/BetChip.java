/*
 * A chip view that knows its index in the chip row and sends a chip-pressed event carrying that
 * index to its parent on every tap. The chain method only forwards to the parent, so the parent
 * must be set before the first tap.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.content.Context;
import android.view.View;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BetChipPressedEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;

public class BetChip extends BitmapScaledButton implements GameEventChainElement, View.OnClickListener {

    public GameEventChainElement parentElement;
    public int chipIndex;

    public BetChip(Context context, GameEventChainElement parentElement, int chipIndex) {
        super(context);
        setParentElement(parentElement);
        this.chipIndex = chipIndex;

        this.setOnClickListener(this);
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent e) {
        getParentElement().onChainEventOccurred(e);
    }

    @Override
    public void onClick(View v) {
        // The index is sent, not the chip value; the receiver maps it back to a chip.
        onChainEventOccurred(new BetChipPressedEvent(chipIndex));
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {
        this.parentElement = parentElement;
    }
}
