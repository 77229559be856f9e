/*
 * Background task that fetches the private tables list. It posts a progress indicator to the UI
 * thread, runs GetPrivateTablesRequest, then posts the indicator's removal. It routes the result
 * three ways: success refreshes the open tables dialog, an error code goes to showTableError, and
 * no response stores this task for retry and shows the retry dialog.
 */
package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.requests.GetPrivateTablesRequest;
import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;

class MainMenuActivity$16$3 implements Runnable {
   public final MainMenuActivity$16 listener;

   public MainMenuActivity$16$3(MainMenuActivity$16 outer) {
      this.listener = outer;
   }

   private void showDialog() {
      MainMenuActivity.getFetchTablesRetryDialog(this.listener.activity).show();
   }

   @Override
   public void run() {
      // Once the activity is finishing, no request is sent and no UI is touched.
      if(!this.listener.activity.isFinishing()) {
         this.listener.activity.runOnUiThread(MainMenuActivity.fetchTablesShowProgress(this.listener.activity));
         // The request runs on the thread that calls run, while the progress show and hide steps
         // are posted to the UI thread.
         Pair result = (new GetPrivateTablesRequest()).call();
         this.listener.activity.runOnUiThread(MainMenuActivity.fetchTablesHideProgress(this.listener.activity));
         // Only code 200 refreshes the tables dialog, when one is open. Any other non-null
         // response reaches showTableError with its code.
         if(result.first != null && ((BjPrivateTablesDetailsResponse)result.first).code == 200) {
            if(MainMenuActivity.getPrivateTablesDialog(this.listener.activity) != null) {
               MainMenuActivity.getPrivateTablesDialog(this.listener.activity).showPrivateTables((BjPrivateTablesDetailsResponse)result.first);
            }
         } else if(result.first != null) {
            MainMenuActivity$16.showTableError(this.listener, ((BjPrivateTablesDetailsResponse)result.first).code);
         } else {
            // Stores this same runnable as the fetch retry task before the retry dialog is shown
            // on the UI thread.
            MainMenuActivity.setFetchTablesRetryTask(this.listener.activity, this);
            this.listener.activity.runOnUiThread(() -> showDialog());
         }

      }
   }
}
