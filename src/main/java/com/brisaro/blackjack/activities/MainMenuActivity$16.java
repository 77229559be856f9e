/*
 * Listener through which the explore dialog calls back into the main menu activity. It reaches the
 * activity's state only through MainMenuActivity static accessors. Each callback either acts at
 * once on the calling thread or submits a task to one of the activity's executors, so network work
 * such as leaderboards, private tables, cities, price points and tournament updates runs off the
 * caller. Callbacks that leave the menu for a table or tournament dismiss the explore dialog and
 * clear the activity's reference to it, so later callbacks find null and skip it. rewardsDialog
 * holds the VIP rewards dialog opened most recently.
 */
package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.interfaces.ExploreDialogListener;
import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.blackjack.responses.BlackjackCityResponse;
import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.VipRewardsReviewDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;
import com.brisaro.common.platform.requests.GetLeaderboardsRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

class MainMenuActivity$16 implements ExploreDialogListener {
   public VipRewardsReviewDialog rewardsDialog;
   public final MainMenuActivity activity;

   public MainMenuActivity$16(MainMenuActivity activity) {
      this.activity = activity;
   }

   /**
    * Static forwarder to getCheckoutPricePoint, with the listener passed explicitly.
    */
   public static CheckoutPricePointResponse pricePointOf(MainMenuActivity$16 listener, BlackjackTournamentTicketProduct product) {
      return listener.getCheckoutPricePoint(product);
   }

   /**
    * Static forwarder to showJoinError, with the listener passed explicitly.
    */
   public static void showTableError(MainMenuActivity$16 listener, int errorCode) {
      listener.showJoinError(errorCode);
   }

   /**
    * Runs on the leaderboards executor (see onRequest_LeaderboardResponse), so the request's
    * call() does not run on the caller's thread. It does nothing once the activity is finishing. A
    * null response runs the activity's request-failed runnable, and authentication failure goes to
    * the activity's handler. SUCCESS feeds the explore dialog's leaderboard sign, and any other
    * code is ignored.
    */
   private void fetchLeaderboards() {
      if(!this.activity.isFinishing()) {
         Pair pair = (new GetLeaderboardsRequest(CommonApplication.getInstance().getUserProfile().access_code, true)).call();
         if(pair.first == null) {
            MainMenuActivity.getRequestFailedRunnable(this.activity).run();
         } else {
            switch(LeaderboardResponse.LeaderboardResponseCode.valueOf(((LeaderboardResponse)pair.first).code)) {
            case AUTHENTICATION_FAILED:
               MainMenuActivity.onAuthenticationFailed(this.activity);
               return;
            case SUCCESS:
               // The dialog may have been closed while the request was running, so the activity's
               // current reference is checked before it is used.
               if(MainMenuActivity.getExploreDialog(this.activity) != null) {
                  MainMenuActivity.getExploreDialog(this.activity).startLeaderboardSign((LeaderboardResponse)pair.first);
               }

               return;
            default:
            }
         }
      }

   }

   /**
    * Chooses the Amazon price point when the app runs as the Amazon store build and the Google one
    * otherwise. Its mixed_price_point_id is what onTournamentBuyTicketProduct passes to
    * buyPricePoint.
    */
   public final CheckoutPricePointResponse getCheckoutPricePoint(BlackjackTournamentTicketProduct product) {
      CheckoutPricePointResponse pricePoint;
      if(CommonApplication.getInstance().isAmazonStore()) {
         pricePoint = product.amazonCheckoutPricePointResponse;
      } else {
         pricePoint = product.googleCheckoutPricePointResponse;
      }

      return pricePoint;
   }

   /**
    * Maps error codes to short toasts: 1000 to 1004 and 103 each have their own message. Any other
    * code, including 0, shows the generic retry message.
    */
   public final void showJoinError(int errorCode) {
      if(errorCode == 1000) {
         CommonApplication.getInstance().showToastShort("Table player-limit is reached", true);
      } else if(errorCode == 1001) {
         CommonApplication.getInstance().showToastShort("This table is not longer private", true);
      } else if(errorCode == 1002) {
         CommonApplication.getInstance().showToastShort("Please, provide the correct password key", true);
      } else if(errorCode == 1003) {
         CommonApplication.getInstance().showToastShort("You are the owner of this table", true);
      } else if(errorCode == 1004) {
         CommonApplication.getInstance().showToastShort("Not enough diamonds", true);
      } else if(errorCode == 103) {
         CommonApplication.getInstance().showToastShort("You\'ve already joined this table", true);
      } else {
         CommonApplication.getInstance().showToastShort("An error occurred, go back and try again!", true);
      }

   }

   @Override
   public void onAcceptPrivateTableInvite(BjPrivateTableResponse table, String password) {
      // Each private-table action runs on its own executor of the activity, as a
      // MainMenuActivity$16$N task that holds this listener plus the call's arguments.
      MainMenuActivity.getAcceptInviteExecutor(this.activity).submit(new MainMenuActivity$16$7(this, table, password));
   }

   @Override
   public void onBookPrivateTable(int tableOption) {
      MainMenuActivity.getBookTableExecutor(this.activity).submit(new MainMenuActivity$16$4(this, tableOption));
   }

   @Override
   public void onCitiesForceUpdate() {
      MainMenuActivity.getCitiesExecutor(this.activity).submit(this.activity.new ExploreTablesCitiesRunnable());
   }

   @Override
   public void onClickedBTN_LeaderboardsShortcut() {
      MainMenuActivity.openLeaderboards(this.activity);
   }

   @Override
   public void onCloseMe() {
      // The open dialog is dismissed if there is one, but the reference is cleared either way
      // before the activity is told the dialog closed.
      if(MainMenuActivity.getExploreDialog(this.activity) != null) {
         MainMenuActivity.getExploreDialog(this.activity).dismiss();
      }

      MainMenuActivity.setExploreDialog(this.activity, null);
      // Asks for a garbage collection right after the dialog reference is dropped; the runtime may
      // ignore the request.
      System.gc();
      MainMenuActivity.onExploreDialogClosed(this.activity);
   }

   @Override
   public void onExtendPrivateTableReservation(BjPrivateTableResponse table) {
      MainMenuActivity.getExtendReservationExecutor(this.activity).submit(new MainMenuActivity$16$5(this, table));
   }

   @Override
   public void onFetchPrivateTablesList() {
      MainMenuActivity.getPrivateTablesExecutor(this.activity).submit(new MainMenuActivity$16$3(this));
   }

   @Override
   public void onGetMeToPrivateTable(BjPrivateTableResponse table) {
      // Converts the private table into the standard table response so the regular goToTable path
      // can be reused. The buy-in limits become the min and max bet, and cityId is fixed at 1001.
      TableResponse_9 tableResponse = new TableResponse_9();
      tableResponse.game_server_id = table.gameServerId;
      tableResponse.seats = table.maxNumberOfSeats;
      tableResponse.id = table.tableId;
      tableResponse.minBet = table.minBuyIn;
      tableResponse.maxBet = table.maxBuyIn;
      tableResponse.cityId = 1001;
      MainMenuActivity.goToTable(this.activity, tableResponse);
   }

   @Override
   public void onInviteFriendsToPrivateTable(BjPrivateTableResponse table) {
      MainMenuActivity.getInviteFriendsExecutor(this.activity).submit(new MainMenuActivity$16$6(this, table));
   }

   @Override
   public void onRequest_LeaderboardResponse() {
      MainMenuActivity.getLeaderboardsExecutor(this.activity).submit(() -> {
         this.fetchLeaderboards();
      });
   }

   @Override
   public void onShowMe() {
      MainMenuActivity.onExploreDialogShown(this.activity);
   }

   @Override
   public void onTableCitySelected(BlackjackCityResponse city) {
      Log.debug("MainMenuActivity", "onTableCitySelected will execute request for city: " + city.name);
      MainMenuActivity.getCityTablesExecutor(this.activity).submit(this.activity.new ExploreTablesCityRunnable(city.id, city.gameServerId, true));
   }

   @Override
   public void onTableGoTo(TableResponse_9 table) {
      // The go-to runnable is only posted to the UI thread, while goToTable and the dismissal run
      // immediately here, so the posted runnable can execute after them.
      this.activity.runOnUiThread(MainMenuActivity.getTableGoToRunnable(this.activity));
      MainMenuActivity.goToTable(this.activity, table);
      if(MainMenuActivity.getExploreDialog(this.activity) != null) {
         MainMenuActivity.getExploreDialog(this.activity).dismiss();
         MainMenuActivity.setExploreDialog(this.activity, null);
      }

   }

   @Override
   public void onTableSaleBannerPressed(LoyaltyLevelDetails details) {
      // Each press builds a new dialog and overwrites rewardsDialog; the level details are applied
      // after show().
      this.rewardsDialog = new VipRewardsReviewDialog(this.activity, new MainMenuActivity$16$2(this));
      this.rewardsDialog.show();
      this.rewardsDialog.setLevelDetails(details, true);
   }

   @Override
   public void onTournamentBuyTicketProduct(BlackjackTournamentTicketProduct product) {
      // A null product is ignored. Otherwise the store-specific price point is looked up and its
      // mixed id is bought.
      if(product != null) {
         if(CommonApplication.getInstance().debuggable) {
            Log.debug("MainMenuActivity", "Debug Message only! Buy item: " + this.getCheckoutPricePoint(product).mixed_price_point_id + " \n numOfTickets: " + product.numOfTickets + " \n cost: " + product.price);
         }

         MainMenuActivity.buyPricePoint(this.activity, this.getCheckoutPricePoint(product).mixed_price_point_id);
      }

   }

   @Override
   public void onTournamentForceUpdate() {
      MainMenuActivity.getTournamentsUpdateExecutor(this.activity).submit(MainMenuActivity.getTournamentsUpdateRunnable(this.activity));
   }

   @Override
   public void onTournamentSelected(BlackjackTournamentType type, int numOfRounds) {
      // There are three cases. With no tickets and fewer chips than the buy-in, the type's ticket
      // product is offered if it has one. The type with id 1 and no tickets, but enough chips,
      // runs the activity's default tournament task. Everything else joins directly and closes the
      // explore dialog. Example: ticketsNumber 0, chips 500 and buyinAmount 1000 open the ticket
      // dialog; with chips 2000 and id 1 the default task runs instead.
      if(type.ticketsNumber == 0 && CommonApplication.getInstance().getUserProfile().chips < type.buyinAmount) {
         if(type.ticketProduct != null) {
            // The "$1" and "$2" placeholders in the dialog text become the ticket count and the
            // price.
            YesNoDialog dialog = new YesNoDialog(this.activity, this.activity.getString(R.string.tournamets_buy_ticket_dialog_title), this.activity.getString(R.string.tournamets_buy_ticket_dialog_content).replace("$1", String.valueOf(type.ticketProduct.numOfTickets)).replace("$2", String.valueOf(type.ticketProduct.price)));
            dialog.addYesNoDialogListener(new MainMenuActivity$16$1(this, type, dialog));
            dialog.show();
         } else {
            Log.debug("MainMenuActivity", "onTournamentSelected: oups error BlackjackTournamentType.ticketProduct nothing to buy");
            if(CommonApplication.getInstance().isDebuggable()) {
               CommonApplication.getInstance().showToastShort("oups error BlackjackTournamentType.ticketProduct nothing to buy", false);
            }
         }
      } else if(type.id == 1 && type.ticketsNumber == 0) {
         MainMenuActivity.getDefaultTournamentExecutor(this.activity).submit(MainMenuActivity.getDefaultTournamentRunnable(this.activity));
      } else {
         MainMenuActivity.joinTournament(this.activity, type, 1, -1, numOfRounds);
         if(MainMenuActivity.getExploreDialog(this.activity) != null) {
            MainMenuActivity.getExploreDialog(this.activity).dismiss();
            MainMenuActivity.setExploreDialog(this.activity, null);
         }
      }

   }

   @Override
   public void showBuyChipsDiamondsDialog() {
      // The buy dialog starts by loading the chips price points on the price-points executor.
      MainMenuActivity.getPricePointsExecutor(this.activity).submit(this.activity.new GetPricePointsRunnable(VirtualGoodType.CHIPS));
   }
}
