/*
 * Callbacks from a purchase dialog: buying a price point (special or not), or closing.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

public interface BuyChipsDiamondsDialogListener {
    void onBuyPricePoint(CheckoutPricePointResponse checkoutPricePointResponse, Boolean isSpecial);

    void onClose();
}
