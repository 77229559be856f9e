package com.brisaro.blackjack.interfaces;

import android.view.View;

/**
 * Notified when the player selection animation ends, with both the chosen view and the other view.
 */
public interface PlayerSelectionAnimCompletionListener {

    /**
     * a callback notifying that the player has been selected and the animation has been completed.
     *
     * @param selectedPlayer the selected playel view
     * @param unselectedPlayer the unselectet player view
     */
    void onPlayerSelectionCompleted(View selectedPlayer, View unselectedPlayer);
}
