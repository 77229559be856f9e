package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.ReplayGame;

/**
 * Listener that is informed about the received actions of the layout.
 */
public interface PanelViewActionListener {

    /**
     * This method is called when a request to show the overview of the results has been received.
     */
    void showOverviewDialog();

    /**
     * This method is called when a new tournament needs to be started. It occurs when the user presses the Play Again button.
     *
     * @param replayGame The basic parameters for the new game.
     */
    void startNewTournament(final ReplayGame replayGame);

    /**
     * This method is called when the user pressed the Next Tournament button when the level is not completed.
     */
    void goToNextLevel();
}
