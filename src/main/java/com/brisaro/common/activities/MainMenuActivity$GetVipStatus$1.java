/*
 * Handles callbacks from the VIP loyalty dialog for the main menu activity. Buys go to the
 * activity's purchase flow, and a long click on rewards refreshes the open dialog. A level-up
 * opens a rewards review dialog. Closing dismisses the dialog and clears
 * mainMenu.vipLoyaltyDialog.
 */
package com.brisaro.common.activities;

import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.dialogs.VipRewardsReviewDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;

//
////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//		Vip Loyalty Dialog Listener
//		======================================
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
class MainMenuActivity$GetVipStatus$1 implements VipLoyaltyDialog.VipLoyaltyDialogListener {

    final private MainMenuActivity mainMenu;

    public MainMenuActivity$GetVipStatus$1(MainMenuActivity.GetVipStatus status) {
        this.mainMenu = status.mainMenu;
    }

    @Override
    public void onBuy(CheckoutPricePointResponse checkoutPricePointResponse) {
        mainMenu.buyThisItem(checkoutPricePointResponse, false);
    }

    @Override
    public void onRewardsLongClick() {
        // Acts only while the dialog is on screen, so a long click arriving after close does
        // nothing.
        if (mainMenu.vipLoyaltyDialog != null && mainMenu.vipLoyaltyDialog.isShowing()) {
            mainMenu.handleShowOrUpdateVipDialog();
        }
    }

    @Override
    public void onLevelUpShown(LoyaltyLevelDetails details) {
        // The review dialog's buy and dismiss callbacks are empty, so it only displays the level
        // details.
        VipRewardsReviewDialog rewardsReviewDialog = new VipRewardsReviewDialog(
                mainMenu,
                new VipRewardsReviewDialog.VipRewardsReviewDialogListener() {
                    @Override
                    public void onBuyClicked(CheckoutPricePointResponse checkoutPricePointResponse) {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
        rewardsReviewDialog.show();
        rewardsReviewDialog.setLevelDetails(details, false);
        rewardsReviewDialog.refreshViews();
    }

    @Override
    public void onClose() {
        if (mainMenu.vipLoyaltyDialog != null) {
            mainMenu.vipLoyaltyDialog.dismiss();
        }
        // Cleared unconditionally, so the null checks in onRewardsLongClick treat the dialog as
        // gone.
        mainMenu.vipLoyaltyDialog = null;
    }
}
