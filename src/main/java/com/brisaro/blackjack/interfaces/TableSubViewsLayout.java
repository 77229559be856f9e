package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.views.ingame.seat.SeatView;

/**
 * Every subView owner should implement this interface.
 */
public interface TableSubViewsLayout {
    /**
     * Called when a seat must perform a layout
     *
     * @param seat The seat that wants to perform a layout.
     */
    void layoutSeat(final SeatView seat);

    /**
     * Called to add to a BetImageView.
     *
     * @param seatIndex The seat index.
     */
    void layoutBetsView(int seatIndex);

    /**
     * Called to add a HandsView.
     *
     * @param seatIndex The seat index.
     */
    void layoutHandsView(int seatIndex);

    /**
     * Called when informative messages must be shown.
     */
    void layoutInfoMessages();

    /**
     * Called to add the insurance layout.
     */
    void layoutInsurance();

    /**
     * Called to add the sidebet layout.
     */
    void layoutSidebetsControls();

    /**
     * Called to add the sidebet layout.
     */
    void layoutSidebetsView();

    /**
     * Lays out all the sub views.
     */
    void layout();

    /**
     * Removes all sub views.
     */
    void removeSubViews();
}
