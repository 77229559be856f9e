/*
 * Background task that extends the reservation of the table held in response. It posts progress,
 * calls ExtendPrivateTableReservationRequest with that table's id and hides progress. On code 200
 * it saves the new diamonds balance, shows a success toast and tracks an extend event. Other codes
 * go to showTableError, and no reply stores this task and shows the extend retry dialog.
 */
package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.requests.ExtendPrivateTableReservationRequest;
import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.AnalyticsUtils;

class MainMenuActivity$16$5 implements Runnable {
   public final MainMenuActivity$16 listener;
   /**
    * Only response.tableId is read, so the rest of this table snapshot has no effect on the
    * request.
    */
   public final BjPrivateTableResponse response;

   public MainMenuActivity$16$5(MainMenuActivity$16 outer, BjPrivateTableResponse response) {
      this.listener = outer;
      this.response = response;
   }

   private void showDialog() {
      MainMenuActivity.getExtendTableRetryDialog(this.listener.activity).show();
   }

   @Override
   public void run() {
      if(!this.listener.activity.isFinishing()) {
         this.listener.activity.runOnUiThread(MainMenuActivity.extendTableShowProgress(this.listener.activity));
         Pair result = (new ExtendPrivateTableReservationRequest(this.response.tableId)).call();
         this.listener.activity.runOnUiThread(MainMenuActivity.extendTableHideProgress(this.listener.activity));
         // Unlike booking and joining, any non-null response refreshes the tables dialog, when one
         // is open, before its code is checked, so the list updates on error codes too.
         if(result.first != null) {
            if(MainMenuActivity.getPrivateTablesDialog(this.listener.activity) != null) {
               MainMenuActivity.getPrivateTablesDialog(this.listener.activity).showPrivateTables((BjPrivateTablesDetailsResponse)result.first);
            }
            if(((BjPrivateTablesDetailsResponse)result.first).code == 200) {
               // Writes newDiamondsBalance into the application-wide main response so other
               // screens read the balance after the extension.
               CommonApplication.getApplication().getMainResponse().diamonds = ((BjPrivateTablesDetailsResponse)result.first).newDiamondsBalance;
               // showToastShort is called directly from this task's thread, unlike the progress
               // and retry dialog steps, which are posted to the UI thread.
               CommonApplication.getApplication().showToastShort("Your table remaining time\nhas been extended successfully!", true);
               AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PT_Extend_Table);
            } else {
               MainMenuActivity$16.showTableError(this.listener, ((BjPrivateTablesDetailsResponse)result.first).code);
            }
         } else {
            // Reached on a null response. This task is stored for retry.
            MainMenuActivity.setExtendTableRetryTask(this.listener.activity, this);
            this.listener.activity.runOnUiThread(() -> showDialog());
         }

      }
   }
}
