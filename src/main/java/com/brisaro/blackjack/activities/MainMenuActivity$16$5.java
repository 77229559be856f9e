package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.requests.ExtendPrivateTableReservationRequest;
import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.AnalyticsUtils;

/**
 * Extends the reservation of the response's table. Success updates diamonds, shows a toast and
 * logs an analytics event.
 */
class MainMenuActivity$16$5 implements Runnable {
   public final MainMenuActivity$16 this$1;
   public final BjPrivateTableResponse response;

   public MainMenuActivity$16$5(MainMenuActivity$16 outer, BjPrivateTableResponse response) {
      this.this$1 = outer;
      this.response = response;
   }

   private void showDialog() {
      MainMenuActivity.getExtendTableRetryDialog(this.this$1.this$0).show();
   }

   @Override
   public void run() {
      if(!this.this$1.this$0.isFinishing()) {
         this.this$1.this$0.runOnUiThread(MainMenuActivity.extendTableShowProgress(this.this$1.this$0));
         Pair result = (new ExtendPrivateTableReservationRequest(this.response.tableId)).call();
         this.this$1.this$0.runOnUiThread(MainMenuActivity.extendTableHideProgress(this.this$1.this$0));
         // Unlike booking and joining, any non-null response refreshes the tables dialog, when one
         // is open, before its code is checked, so the list updates on error codes too.
         if(result.first != null) {
            if(MainMenuActivity.getPrivateTablesDialog(this.this$1.this$0) != null) {
               MainMenuActivity.getPrivateTablesDialog(this.this$1.this$0).showPrivateTables((BjPrivateTablesDetailsResponse)result.first);
            }
            if(((BjPrivateTablesDetailsResponse)result.first).code == 200) {
               // Only code 200 replaces the cached diamonds and shows the success toast. Other
               // codes go to showTableError.
               CommonApplication.getApplication().getMainResponse().diamonds = ((BjPrivateTablesDetailsResponse)result.first).newDiamondsBalance;
               CommonApplication.getApplication().showToastShort("Your table remaining time\nhas been extended successfully!", true);
               AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PT_Extend_Table);
            } else {
               MainMenuActivity$16.showTableError(this.this$1, ((BjPrivateTablesDetailsResponse)result.first).code);
            }
         } else {
            // Reached on a null response. This task is stored for retry.
            MainMenuActivity.setExtendTableRetryTask(this.this$1.this$0, this);
            this.this$1.this$0.runOnUiThread(() -> showDialog());
         }

      }
   }
}
