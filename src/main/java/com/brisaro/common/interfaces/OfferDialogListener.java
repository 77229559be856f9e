/*
 * Single callback fired when the offer's buy button is clicked.
 */
package com.brisaro.common.interfaces;

public interface OfferDialogListener {
    void onBuyClicked();
}
