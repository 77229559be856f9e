/*
 * Handles the VIP rewards review dialog. A buy click checks out the chosen price point, then
 * closes and clears the outer listener's rewards dialog; dismissal does nothing.
 */
package com.brisaro.blackjack.activities;

import com.brisaro.common.dialogs.VipRewardsReviewDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

class MainMenuActivity$16$2 implements VipRewardsReviewDialog.VipRewardsReviewDialogListener {
    public final MainMenuActivity$16 listener;

    public MainMenuActivity$16$2(MainMenuActivity$16 outer) {
        this.listener = outer;
    }

    @Override
    public void onBuyClicked(CheckoutPricePointResponse response) {
        MainMenuActivity.checkoutPricePoint(this.listener.activity, response, Boolean.valueOf(false));
        this.listener.rewardsDialog.dismiss();
        // The dialog is dismissed first, because the only reference to it is lost once this shared
        // field is cleared.
        this.listener.rewardsDialog = null;
    }

    @Override
    public void onDismissed() {
    }
}
