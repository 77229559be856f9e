/*
 * Answers a yes/no dialog about a tournament ticket: yes buys the price point for the tournament
 * type's ticket product, and no only closes the dialog.
 */
package com.brisaro.blackjack.activities;

import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.YesNoDialogListener;

class MainMenuActivity$16$1 implements YesNoDialogListener {
   public final MainMenuActivity$16 listener;
   public final BlackjackTournamentType type;
   public final YesNoDialog yesNoDialog;

   public MainMenuActivity$16$1(MainMenuActivity$16 outer, BlackjackTournamentType type, YesNoDialog yesNoDialog) {
      this.listener = outer;
      this.type = type;
      this.yesNoDialog = yesNoDialog;
   }

   @Override
   public void onNo() {
      // A null dialog reference makes onNo do nothing.
      if(this.yesNoDialog != null) {
         this.yesNoDialog.dismiss();
      }

   }

   @Override
   public void onYes() {
      // Looks up the price point for the ticket product through the outer listener and buys it by
      // its mixed_price_point_id; the dialog is not dismissed here.
      MainMenuActivity.buyPricePoint(this.listener.activity, MainMenuActivity$16.pricePointOf(this.listener, this.type.ticketProduct).mixed_price_point_id);
   }
}
