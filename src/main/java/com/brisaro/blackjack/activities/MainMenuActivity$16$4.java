/*
 * Background task that books the private table tableId. Between posted progress show and hide
 * steps it calls BookPrivateTableRequest. On code 200 it stores the returned diamonds balance in
 * the shared main response, refreshes the open tables dialog and tracks a booking event. Other
 * response codes go to showTableError. With no response it stores this task for retry, unless the
 * error's response code is 412; in that case it reports -1 and refetches the list.
 */
package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.requests.BookPrivateTableRequest;
import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.util.AnalyticsUtils;

class MainMenuActivity$16$4 implements Runnable {
   public final MainMenuActivity$16 listener;
   public final int tableId;

   public MainMenuActivity$16$4(MainMenuActivity$16 outer, int tableId) {
      this.listener = outer;
      this.tableId = tableId;
   }

   private void showDialog() {
      MainMenuActivity.getBookTableRetryDialog(this.listener.activity).show();
   }

   @Override
   public void run() {
      if(!this.listener.activity.isFinishing()) {
         this.listener.activity.runOnUiThread(MainMenuActivity.bookTableShowProgress(this.listener.activity));
         Pair result = (new BookPrivateTableRequest(this.tableId)).call();
         this.listener.activity.runOnUiThread(MainMenuActivity.bookTableHideProgress(this.listener.activity));
         if(result.first != null && ((BjPrivateTablesDetailsResponse)result.first).code == 200) {
            // The main response is application-wide state, so the new diamonds balance is visible
            // elsewhere in the app after booking.
            CommonApplication.getApplication().getMainResponse().diamonds = ((BjPrivateTablesDetailsResponse)result.first).newDiamondsBalance;
            if(MainMenuActivity.getPrivateTablesDialog(this.listener.activity) != null) {
               MainMenuActivity.getPrivateTablesDialog(this.listener.activity).showPrivateTables((BjPrivateTablesDetailsResponse)result.first);
            }
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PT_Book_Table);
         } else if(result.first != null) {
            MainMenuActivity$16.showTableError(this.listener, ((BjPrivateTablesDetailsResponse)result.first).code);
         } else if(((ResponseError)result.second).getResponseCode() != 412) {
            MainMenuActivity.setBookTableRetryTask(this.listener.activity, this);
            this.listener.activity.runOnUiThread(() -> showDialog());
         } else {
            // 412: report the failure and reload the table list
            MainMenuActivity$16.showTableError(this.listener, -1);
            // Reloads the list through the outer listener right after the error is shown, on the
            // thread running this task.
            this.listener.onFetchPrivateTablesList();
         }

      }
   }
}
