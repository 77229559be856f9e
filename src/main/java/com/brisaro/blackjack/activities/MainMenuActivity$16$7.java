/*
 * Background task that accepts an invitation to a private table and then joins it. It posts
 * progress, calls AcceptPrivateTableInviteRequest with the table id and invitation code, and hides
 * progress. On code 200 it closes the tables dialog, stores the new diamonds balance, builds a
 * TableResponse_9 from the invite and joins through the activity. Other codes go to
 * showTableError, and no response stores this task and shows the join retry dialog.
 */
package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.requests.AcceptPrivateTableInviteRequest;
import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.AnalyticsUtils;

class MainMenuActivity$16$7 implements Runnable {
   public final MainMenuActivity$16 listener;
   public final BjPrivateTableResponse invite;
   public final String invitationCode;

   public MainMenuActivity$16$7(MainMenuActivity$16 outer, BjPrivateTableResponse invite, String invitationCode) {
      this.listener = outer;
      this.invite = invite;
      this.invitationCode = invitationCode;
   }

   private void showDialog() {
      MainMenuActivity.getJoinTableRetryDialog(this.listener.activity).show();
   }

   @Override
   public void run() {
      if(!this.listener.activity.isFinishing()) {
         this.listener.activity.runOnUiThread(MainMenuActivity.joinTableShowProgress(this.listener.activity));
         Pair result = (new AcceptPrivateTableInviteRequest(this.invite.tableId, this.invitationCode)).call();
         this.listener.activity.runOnUiThread(MainMenuActivity.joinTableHideProgress(this.listener.activity));
         if(result.first != null && ((BjPrivateTablesDetailsResponse)result.first).code == 200) {
            if(MainMenuActivity.getPrivateTablesDialog(this.listener.activity) != null) {
               // The tables dialog is dismissed before the join starts, from this task's thread.
               MainMenuActivity.getPrivateTablesDialog(this.listener.activity).dismiss();
            }

            CommonApplication.getApplication().getMainResponse().diamonds = ((BjPrivateTablesDetailsResponse)result.first).newDiamondsBalance;
            // The table to join is built from the invite, not from the reply: the buy-in limits
            // become minBet and maxBet, and maxNumberOfSeats becomes seats.
            TableResponse_9 table = new TableResponse_9();
            table.game_server_id = this.invite.gameServerId;
            table.seats = this.invite.maxNumberOfSeats;
            table.id = this.invite.tableId;
            table.minBet = this.invite.minBuyIn;
            table.maxBet = this.invite.maxBuyIn;
            // cityId is fixed at 1001 for every private table joined here.
            table.cityId = 1001;
            MainMenuActivity.joinPrivateTable(this.listener.activity, table);
            // The join event is tracked only after joinPrivateTable has been called.
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PT_Join_Table);
         } else if(result.first != null) {
            MainMenuActivity$16.showTableError(this.listener, ((BjPrivateTablesDetailsResponse)result.first).code);
         } else {
            // Stores this runnable, with its table and invitation code, as the join retry task
            // before the retry dialog is shown on the UI thread.
            MainMenuActivity.setJoinTableRetryTask(this.listener.activity, this);
            this.listener.activity.runOnUiThread(() -> showDialog());
         }

      }
   }
}
