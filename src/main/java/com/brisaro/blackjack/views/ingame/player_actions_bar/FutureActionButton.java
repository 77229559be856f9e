/*
 * Chain button with only the base constructor, adding no behaviour to GameEventChainButton.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.content.Context;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainButton;

/**
 * Generic future action button
 */
public class FutureActionButton extends GameEventChainButton {

    public FutureActionButton(Context context) {
        super(context);
    }
}
