package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.requests.GetPrivateTablesRequest;
import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;

/**
 * Fetches the private table list. On a null response it stores itself as the retry task, so the
 * retry dialog can run the same fetch again.
 */
class MainMenuActivity$16$3 implements Runnable {
   public final MainMenuActivity$16 this$1;

   public MainMenuActivity$16$3(MainMenuActivity$16 outer) {
      this.this$1 = outer;
   }

   private void showDialog() {
      MainMenuActivity.getFetchTablesRetryDialog(this.this$1.this$0).show();
   }

   @Override
   public void run() {
      // Does nothing once the activity is finishing.
      if(!this.this$1.this$0.isFinishing()) {
         this.this$1.this$0.runOnUiThread(MainMenuActivity.fetchTablesShowProgress(this.this$1.this$0));
         Pair result = (new GetPrivateTablesRequest()).call();
         this.this$1.this$0.runOnUiThread(MainMenuActivity.fetchTablesHideProgress(this.this$1.this$0));
         // Only code 200 refreshes the tables dialog, when one is open. Any other non-null
         // response reaches showTableError with its code.
         if(result.first != null && ((BjPrivateTablesDetailsResponse)result.first).code == 200) {
            if(MainMenuActivity.getPrivateTablesDialog(this.this$1.this$0) != null) {
               MainMenuActivity.getPrivateTablesDialog(this.this$1.this$0).showPrivateTables((BjPrivateTablesDetailsResponse)result.first);
            }
         } else if(result.first != null) {
            MainMenuActivity$16.showTableError(this.this$1, ((BjPrivateTablesDetailsResponse)result.first).code);
         } else {
            MainMenuActivity.setFetchTablesRetryTask(this.this$1.this$0, this);
            // run() does all UI work through runOnUiThread, and this dialog is shown the same way.
            this.this$1.this$0.runOnUiThread(() -> showDialog());
         }

      }
   }
}
