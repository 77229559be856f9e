package com.brisaro.blackjack.interfaces;

import android.content.Intent;

/**
 * Builds the in-game table from the launching intent, starts its connection and lays out its
 * sub-views.
 */
public interface InGameTable {

    /**
     * It initializes the in-game table view.
     */
    public Table initTable(final Intent intent);

    /**
     * It starts the connection.
     */
    public void startConnection();

    /**
     * Layout sub-views that fits the table.
     *
     * @param table the table.
     */
    void layoutSubviews(final Table table, final TypedGameEventSource eventSourcePool);

    /**
     * Sets the theaded layout for the game
     */
    public void setLayout();
}
