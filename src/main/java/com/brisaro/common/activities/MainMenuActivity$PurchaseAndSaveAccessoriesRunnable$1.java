/*
 * Refreshes the avatar in the user profile dialog when that dialog is open.
 */
package com.brisaro.common.activities;

import android.app.Dialog;

//
///================================================================================================================
///		Accessory Inventory
///================================================================================================================
class MainMenuActivity$PurchaseAndSaveAccessoriesRunnable$1 implements Runnable {
    final private MainMenuActivity mainMenu;

    public MainMenuActivity$PurchaseAndSaveAccessoriesRunnable$1(MainMenuActivity.PurchaseAndSaveAccessoriesRunnable runnable) {
        this.mainMenu = runnable.mainMenu;
    }

    @Override
    public void run() {
        Dialog userProfileDialog = mainMenu.userProfileDialog;
        // Skipped when no profile dialog exists or it is hidden.
        if (userProfileDialog != null && userProfileDialog.isShowing()) {
            mainMenu.userProfileDialog.updateAvatar();
        }
    }
}
