/*
 * Fetches the player's purchase streak details and shows or refreshes the activity's mystery box
 * dialog with them. run() wraps the blocking PurchaseStreakRequest call between posted show and
 * hide progress bar runnables. It then posts showMysteryBoxDialog to the UI thread, but only when
 * the response carries details. The dialog instance lives in mainMenu.mysteryBoxDialog and is
 * reused across runs until its dismiss callback clears it.
 */
package com.brisaro.common.activities;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.platform.requests.PurchaseStreakRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;

class MainMenuActivity$18 implements Runnable {

    final private MainMenuActivity mainMenu;

    public MainMenuActivity$18(MainMenuActivity mainMenuActivity) {
        this.mainMenu = mainMenuActivity;
    }

    @Override
    public void run() {
        mainMenu.runOnUiThread(mainMenu.showProgressBarRunnable);

        // send request
        Pair<PurchaseStreakDetails, ?> details = new PurchaseStreakRequest().call();
        mainMenu.runOnUiThread(mainMenu.hideProgressBarRunnable);
        // Checked after the hide is posted, so the spinner is removed even when the activity is
        // closing.
        if (mainMenu.isFinishing()) {
            return;
        }
        // A null first element means no streak data came back, and nothing is shown.
        if (details.first != null) {
            mainMenu.runOnUiThread(() -> showMysteryBoxDialog(details));
        }
    }

    private void showMysteryBoxDialog(Pair<PurchaseStreakDetails, ?> details) {
        // A null field means no dialog exists yet or the last one was dismissed. Otherwise the
        // open dialog is updated in place, so repeated runs do not stack dialogs.
        if (mainMenu.mysteryBoxDialog == null) {
            mainMenu.mysteryBoxDialog = new MysteryBoxDialog(mainMenu, details.first);
            mainMenu.mysteryBoxDialog.setMysteryBoxDialogListener(new MysteryBoxDialog.MysteryBoxDialogListener() {
                @Override
                public void onBoxClicked(CheckoutPricePointResponse checkoutPricePointResponse) {
                    // Stores 1 under the key from R.string.f1 before starting the purchase.
                    CommonApplication.getInstance().putInt(mainMenu.getString(R.string.f1), 1);
                    mainMenu.buyThisItem(checkoutPricePointResponse, false);
                }

                @Override
                public void onDismissed() {
                    mainMenu.mysteryBoxDialog = null;
                }
            });
            mainMenu.mysteryBoxDialog.show();
        } else {
            mainMenu.mysteryBoxDialog.updateDialog(details.first);
            if (!mainMenu.mysteryBoxDialog.isShowing()) {
                mainMenu.mysteryBoxDialog.show();
            }
        }
        // Reaching step 5 cancels the box expiry timer if one exists; other steps leave the timer
        // running.
        if (details.first.currentStep == 5) {
            if (mainMenu.mysteryBoxExpireTimer != null) {
                mainMenu.mysteryBoxExpireTimer.cancel();
            }
        }
    }
}
