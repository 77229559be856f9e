/*
 * Runs the blackjack main menu: it builds the play, tournament and explore buttons and a leagues
 * panel, and routes their taps, server popups and child-activity results to background request
 * tasks. Each task records itself in retryRunnable, shows the progress bar, makes a blocking
 * request on the executor, then moves to the UI thread. There, a null response becomes a network
 * error, a game server status other than STARTED becomes the maintenance dialog, and response
 * codes pick the next step. Shared state lives in fields: the cached cities response, the cached
 * ladder state with its fetch time, and dialogs created on demand and nulled when closed so the
 * next use rebuilds them. Successful lookups end in startBlackjackTable or
 * startTournamentActivity, and the result codes those screens return are read back in
 * onActivityResult.
 */
package com.brisaro.blackjack.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.BlackjackApplication;
import com.brisaro.blackjack.dialogs.BundleOfferDialog_9;
import com.brisaro.blackjack.dialogs.ExploreDialog;
import com.brisaro.blackjack.dialogs.LeaguesMmLeaderboardsDialog;
import com.brisaro.blackjack.dialogs.LeaguesPopupDialog;
import com.brisaro.blackjack.dialogs.LeaguesTutorialDialog;
import com.brisaro.blackjack.enums.GetLeaguesFromState;
import com.brisaro.blackjack.enums.VisibleType;
import com.brisaro.blackjack.models.BJCity;
import com.brisaro.blackjack.models.BlackjackTournamentTypesResponse;
import com.brisaro.blackjack.models.TournamentStatus;
import com.brisaro.blackjack.requests.GetLeagueStatsRequest;
import com.brisaro.blackjack.requests.GetLeaguesUserStateRequest;
import com.brisaro.blackjack.requests.GetLeaguesUserState_Top100Request;
import com.brisaro.blackjack.requests.GetTableRepsonseByTableId;
import com.brisaro.blackjack.requests.GetTablesCitiesRequest;
import com.brisaro.blackjack.requests.GetTablesCityRequest;
import com.brisaro.blackjack.requests.GetTournamentsRequest;
import com.brisaro.blackjack.requests.GetTournamentsUserCurrentLevelRequest;
import com.brisaro.blackjack.requests.LeaguesCollectReward;
import com.brisaro.blackjack.requests.PlayLiveBlackJackRequest;
import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.blackjack.responses.ExploreTablesCitiesResponse;
import com.brisaro.blackjack.responses.ExploreTablesCityResponse;
import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.blackjack.responses.LeagueStatsResponse;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.blackjack.responses.OnlineFriendsResponse_9;
import com.brisaro.blackjack.responses.OnlineFriends_9;
import com.brisaro.blackjack.responses.Sidebet;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.blackjack.responses.TablesResponse_9;
import com.brisaro.blackjack.responses.TournamentsResponse_9;
import com.brisaro.blackjack.responses.TournamentsUserCurrentlevel;
import com.brisaro.blackjack.views.mainmenu.LeaguesPanelMmView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.ReviewGameDialog;
import com.brisaro.common.interfaces.ReviewGameListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.SendPrivateMessageToFriendsGeneric;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.OnlineUser;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.brisaro.feedfm.FeedFmInterface;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Extends the shared main menu with the blackjack buttons and flows, and receives the review
 * dialog's rating through ReviewGameListener.
 */
public class MainMenuActivity extends com.brisaro.common.activities.MainMenuActivity implements ReviewGameListener {

    private static final String TAG = "MainMenuActivity";

    /**
     * Built once in onCreate and reused; its second button (index 1) opens the chip price points,
     * and the first only closes it.
     */
    public GeneralMessageDialog notEnoughChipsDialog;
    /**
     * Created on demand by showExploreDialog and reused across sections. It is nulled when a child
     * activity returns result 6002 or the activity is destroyed, so the next showExploreDialog
     * builds a fresh one.
     */
    public ExploreDialog exploreDialog;
    public RelativeLayout rootLayout;
    /**
     * All three are inflated from the same layout in onCreate. buttonClickListener tells them
     * apart by identity, so these must stay the exact instances added to the button row.
     */
    public FrameLayout playButton, tournamentButton, exploreButton;
    /**
     * The indicator view kept inside the tournament button, used as the ticket count badge by
     * updateTournamentTicketsBadge.
     */
    public MyTextView ticketsText;
    /**
     * Last ladder state whose status was OK, stamped with myTimeStamp when it arrived.
     * GetLeaguesForMmRunnable reuses it to skip panel requests made less than 58 seconds apart,
     * and openLeaderboards shows it before fresh data loads.
     */
    public LadderUserState ladderUserState;
    public LeaguesPanelMmView leaguesPanel;
    public View leaguesPanelView;
    /**
     * Non-null only while the reward popup exists; collectLeaguesRewardAndClose clears it so a
     * later reward can open a new popup.
     */
    public LeaguesPopupDialog leaguesPopupDialog;
    public LeaguesMmLeaderboardsDialog leaguesLeaderboardsDialog;
    public LeaguesTutorialDialog leaguesTutorialDialog;
    public LinearLayout balloonLayout;
    public MyTextView balloonText;
    /**
     * Cities list cached by ExploreTablesCitiesRunnable. Until it is set, the play flow fetches it
     * first, and startBlackjackTable reads its second city for the next-level extra.
     */
    public ExploreTablesCitiesResponse exploreCitiesResponse;

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Debounce shared through a static timestamp: a tap within BUTTONS_CLICK_ENABLE_DELAY
            // ms of the last accepted tap is dropped. With a 500 ms delay, taps at 0, 300 and 600
            // ms act at 0 and 600 only, because the 300 ms tap never moved the stamp.
            if (System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS < Constants.BUTTONS_CLICK_ENABLE_DELAY) {
                return;
            }
            Constants.BUTTONS_LAST_CLICK_TS = System.currentTimeMillis();

            // Matching is by reference against the three inflated buttons; any other view reaching
            // this listener does nothing.
            if (v == playButton) {
                runOnUiThread(playLiveRunnable);
            } else if (v == tournamentButton) {
                runOnUiThread(headsUpRunnable);
            } else if (v == exploreButton) {
                runOnUiThread(exploreTablesRunnable);
            }
        }

    };

    /**
     * Entry point of the play button, also run by the PLAY_LIVE popup and the play tutorial.
     */
    public Runnable playLiveRunnable = new Runnable() {

        @Override
        public void run() {
            // Without a ready profile, retry is pointed at the profile fetch, so the network
            // dialog's retry reloads the profile rather than starting play.
            if (CommonApplication.isReadyToPlay()) {

                // Play needs the cities list first. The cities task runs silently (updateDialog
                // false) and, with playAfterFetch true, submits playLiveRequestRunnable itself
                // once the list arrives.
                if (exploreCitiesResponse == null) {
                    executor.submit(new ExploreTablesCitiesRunnable(false, true));
                } else {
                    executor.submit(playLiveRequestRunnable);
                }

            } else {
                retryRunnable = getProfileDetailsRunnable;
                networkConnectionProblemsDialog.show();
            }
        }
    };

    /**
     * Tournament button entry point, also reached from the BJ_HEADSUP popup and the tournament
     * tutorial.
     */
    public Runnable headsUpRunnable = new Runnable() {

        @Override
        public void run() {
            if (CommonApplication.isReadyToPlay()) {
                executor.submit(tournamentRunnable);
                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.EXPLORE_TOURNAMENTS);
            } else {
                // If the profile is already loaded, retry goes straight to the tournament request;
                // otherwise the profile has to be fetched again first.
                if (CommonApplication.hasProfileDetails()) {
                    retryRunnable = tournamentRunnable;
                    networkConnectionProblemsDialog.show();
                } else {
                    retryRunnable = getProfileDetailsRunnable;
                    networkConnectionProblemsDialog.show();
                }
            }
        }

    };

    /**
     * Opens the explore dialog at once from the cached cities list when there is one. Otherwise it
     * fetches the list, and the fetch opens the dialog when the list arrives.
     */
    public Runnable exploreTablesRunnable = new Runnable() {

        @Override
        public void run() {
            if (CommonApplication.isReadyToPlay()) {

                if (exploreCitiesResponse != null) {
                    showExploreDialog();
                    exploreDialog.showCitiesWithAnimation(exploreCitiesResponse, true);
                } else {
                    executor.submit(new ExploreTablesCitiesRunnable());
                }

                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.EXPLORE_TABLES);
            } else {
                // A cities task with default flags (show the dialog, do not start play) becomes
                // the retry target.
                if (CommonApplication.hasProfileDetails()) {
                    retryRunnable = new ExploreTablesCitiesRunnable();
                    networkConnectionProblemsDialog.show();
                } else {
                    retryRunnable = getProfileDetailsRunnable;
                    networkConnectionProblemsDialog.show();
                }
            }
        }

    };

    /**
     * Asks the server for a live table, then opens it or handles the failure. It runs on the
     * executor and posts the outcome to the UI thread.
     */
    public Runnable playLiveRequestRunnable = new Runnable() {

        // This method will be called in the background thread
        @Override
        public void run() {

            // Retry points at this same runnable, so the network dialog's retry repeats the whole
            // lookup from the start.
            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            // Blocks until the request completes; first holds the parsed tables response, or null
            // when the call failed.
            final Pair result = new PlayLiveBlackJackRequest(CommonApplication.getInstance().getMainResponse().access_code, CommonApplication.getInstance().getGameServerResponse().id).call();

            //this method will be called in the event thread
            runOnUiThread(() -> {
                // The activity may have closed during the request; in that case no dialog or
                // activity is touched.
                if (isFinishing()) {
                    return;
                }

                hideProgressBarRunnable.run();

                // A non-null server status other than STARTED means the game server is not open,
                // so the maintenance dialog takes precedence over every response code.
                if (result.first != null && ((TablesResponse_9) result.first).gameServerStatus != null && ((TablesResponse_9) result.first).gameServerStatus != BlackjackTournamentTypesResponse.STARTED) {
                    runOnUiThread(maintenanceRunnable);
                } else {
                    // On success, only the first table in the returned list is opened.
                    if (result.first != null && TablesResponse_9.TablesResponse_9Code.valueOf(((TablesResponse_9) result.first).code) == TablesResponse_9.TablesResponse_9Code.SUCCESS) {
                        startBlackjackTable(((TablesResponse_9) result.first).tables.get(0));
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PLAY);
                    } else if (result.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    } else {
                        // Codes not listed fall through to default and leave the screen as it is,
                        // with the progress bar already hidden.
                        switch (TablesResponse_9.TablesResponse_9Code.valueOf(((TablesResponse_9) result.first).code)) {
                            case GENERAL_USER_IS_NOT_FOUND:
                                generalUserIsNotFound();
                                break;
                            case ALL_TABLES_ARE_FULL:
                                messageDialog.showMessage(R.string.all_tables_are_full);
                                break;
                            case NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE:
                                // The chips offer handler is itself a background task, so it goes
                                // to the executor rather than running on the UI thread.
                                executor.submit(handleShowOfflineOfferDialogChips);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

    };


    /**
     * Decides whether to resume a tournament game or show the tournaments list, from the user's
     * current tournament level.
     */
    public Runnable tournamentRunnable = new Runnable() {

        // This method will be called in the background thread
        @Override
        public void run() {

            System.gc();

            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            // Unlike the play flow, this response is examined on the background thread; only
            // dialog work is posted to the UI thread.
            final Pair userLevelResult = new GetTournamentsUserCurrentLevelRequest().call();

            runOnUiThread(hideProgressBarRunnable);

            // Same maintenance rule as the play flow: any non-null status other than STARTED stops
            // here.
            if (userLevelResult.first != null && ((TournamentsUserCurrentlevel) userLevelResult.first).gameServerStatus != null && ((TournamentsUserCurrentlevel) userLevelResult.first).gameServerStatus != BlackjackTournamentTypesResponse.STARTED) {
                runOnUiThread(maintenanceRunnable);
            } else if (userLevelResult.first != null
                        &&
                    (TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.valueOf(((TournamentsUserCurrentlevel) userLevelResult.first).code) == TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.NEVER_JOINED_TOURNAMENT ||
                    TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.valueOf(((TournamentsUserCurrentlevel) userLevelResult.first).code) == TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.SUCCESS)) {


                // -1 means there is no game to resume. NEVER_JOINED_TOURNAMENT keeps it, so
                // first-time users go to the list.
                int lastGamePlayed = -1;

                if (TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.valueOf(((TournamentsUserCurrentlevel) userLevelResult.first).code) == TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.SUCCESS) {
                    // The status index selects a TournamentStatus constant, whose level method
                    // receives the stored level and the type's level count. A result of -1 sends
                    // the user to the list, the same as a first-timer.
                    lastGamePlayed = TournamentStatus.values()[((TournamentsUserCurrentlevel) userLevelResult.first).status].level(((TournamentsUserCurrentlevel) userLevelResult.first).tournamentLevel, ((TournamentsUserCurrentlevel) userLevelResult.first).tournamentType.levels);
                }

                if (lastGamePlayed == -1) {

                    // The list is requested only with a valid profile; otherwise the network
                    // dialog opens with the profile fetch as its retry.
                    if (CommonApplication.isProfileValid()) {
                        GetTournamentsListRunnable getTournamentsListRunnable = new GetTournamentsListRunnable();
                        executor.submit(getTournamentsListRunnable);
                    } else {
                        retryRunnable = getProfileDetailsRunnable;
                        runOnUiThread(() -> networkConnectionProblemsDialog.show());
                    }

                } else {
                    // The saved tournament type, level, status and round count are passed
                    // unchanged into the tournament activity's extras.
                    startTournamentActivity(((TournamentsUserCurrentlevel) userLevelResult.first).tournamentType, lastGamePlayed, ((TournamentsUserCurrentlevel) userLevelResult.first).status, ((TournamentsUserCurrentlevel) userLevelResult.first).numOfRounds);
                }

            } else if (userLevelResult.first == null){
                runOnUiThread(showNetworkErrorDialogRunnable);
            } else {
                // Error codes are read here through the tournaments-list code enum; only
                // user-not-found has handling.
                switch (TournamentsResponse_9.TournamentsResponse_9Code.valueOf(((TournamentsUserCurrentlevel) userLevelResult.first).code)) {
                    case GENERAL_USER_IS_NOT_FOUND:
                        generalUserIsNotFound();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shared by every flow that sees a game server status other than STARTED.
     */
    public Runnable maintenanceRunnable = () -> showServerMaintenanceDialog();


    /**
     * Fetches the cities list, caches it in exploreCitiesResponse, and optionally opens the
     * explore dialog or continues into play.
     */
    public class ExploreTablesCitiesRunnable implements Runnable {

        /**
         * When false, the fetch is a silent prefetch: it registers no retry, shows no progress bar
         * and opens no dialog.
         */
        public boolean updateDialog = true;
        /**
         * When true, a successful fetch submits playLiveRequestRunnable; the play flow uses this
         * when the list was not cached yet.
         */
        public boolean playAfterFetch = false;


        public ExploreTablesCitiesRunnable(boolean updateDialog, boolean playAfterFetch) {
            this.updateDialog = updateDialog;
            this.playAfterFetch = playAfterFetch;
        }

        public ExploreTablesCitiesRunnable(boolean updateDialog) {
            this.updateDialog = updateDialog;
            this.playAfterFetch = false;
        }

        public ExploreTablesCitiesRunnable() {
            this.updateDialog = true;
            this.playAfterFetch = false;
        }

        // This method will be called in the background thread
        @Override
        public void run() {

            System.gc();

            if (updateDialog) {

                retryRunnable = this;

                // An explore dialog that already exists is refreshed in place without the progress
                // bar.
                if (!isFinishing() && exploreDialog == null) { //only show progress dialog if no dialog yet shown
                    runOnUiThread(showProgressBarRunnable);
                }
            }

            final Pair result = new GetTablesCitiesRequest().call();

            if (isFinishing()) {
                return;
            }

            // A failed fetch keeps the previously cached list instead of clearing it.
            if (result.first != null) {
                exploreCitiesResponse = (ExploreTablesCitiesResponse) result.first;
            }

            runOnUiThread(() -> {

                // Called even for silent prefetches, which never showed the bar.
                hideProgressBarRunnable.run();

                if (result.first != null) {

                    if (updateDialog) {
                        showExploreDialog();

                        // Shown without animation here, while exploreTablesRunnable shows the
                        // cached list with showCitiesWithAnimation.
                        exploreDialog.showCities((ExploreTablesCitiesResponse) result.first);
                    }

                    if (playAfterFetch) {
                        executor.submit(playLiveRequestRunnable);
                    }

                } else {
                    // Runs regardless of updateDialog, so a failed silent prefetch after login
                    // still brings up the network dialog.
                    showNetworkErrorDialogRunnable.run();
                }
            });
        }
    }

    /**
     * Looks up one table by id and opens it; onActivityResult uses it when a child screen asks to
     * return and join a specific table.
     */
    public class GetTableRepsonseByTableIdRunnable implements Runnable {

        public int tableId;
        public int gameServerId;


        public GetTableRepsonseByTableIdRunnable(int tableId) {
            this.tableId = tableId;
            // The default game server id is captured at construction, so a retry of this task
            // still asks the same server.
            this.gameServerId = CommonApplication.getInstance().getGameServerResponse().id;
        }

        // This method will be called in the background thread
        @Override
        public void run() {

            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            final Pair result = new GetTableRepsonseByTableId(tableId, gameServerId).call();

            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }

                hideProgressBarRunnable.run();

                // Handles the response exactly as playLiveRequestRunnable does: maintenance first,
                // then success with the first table, then the error switch.
                if (result.first != null && ((TablesResponse_9) result.first).gameServerStatus != null && ((TablesResponse_9) result.first).gameServerStatus != BlackjackTournamentTypesResponse.STARTED) {
                    runOnUiThread(maintenanceRunnable);
                } else {
                    if (result.first != null && TablesResponse_9.TablesResponse_9Code.valueOf(((TablesResponse_9) result.first).code) == TablesResponse_9.TablesResponse_9Code.SUCCESS) {
                        startBlackjackTable(((TablesResponse_9) result.first).tables.get(0));
                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PLAY);
                    } else if (result.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    } else {
                        switch (TablesResponse_9.TablesResponse_9Code.valueOf(((TablesResponse_9) result.first).code)) {
                            case GENERAL_USER_IS_NOT_FOUND:
                                generalUserIsNotFound();
                                break;
                            case ALL_TABLES_ARE_FULL:
                                messageDialog.showMessage(R.string.all_tables_are_full);
                                break;
                            case NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE:
                                executor.submit(handleShowOfflineOfferDialogChips);
                                break;
                            default:
                                break;
                        }
                    }
                }

            });
        }
    }


    /**
     * Loads the tournaments list into the explore dialog; with a positive cityId it also starts a
     * ticket purchase for that id.
     */
    public class GetTournamentsListRunnable implements Runnable {

        /**
         * Defaults to -1; only values above 0 trigger buyTournamentTicket after the list is shown.
         */
        public int cityId = -1;

        // This method will be called in the background thread
        @Override
        public void run() {

            System.gc();

            retryRunnable = this;

            runOnUiThread(this::showLoading);

            // Passes false, whereas the request sent after a completed rewarded video passes true.
            final Pair result = new GetTournamentsRequest(false).call();

            if (isFinishing()) {
                return;
            }

            runOnUiThread(() -> onTournamentsLoaded(result));
        }

        private void showLoading() {
            showProgressBarRunnable.run();
        }

        private void onTournamentsLoaded(Pair result) {
            // Success needs code 200 and a non-empty types list. A 200 with no types goes to the
            // error branch, where the switch acts only on user-not-found.
            if (result.first != null && ((TournamentsResponse_9) result.first).code == 200 && ((TournamentsResponse_9) result.first).types != null && ((TournamentsResponse_9) result.first).types.size() > 0) {
                hideProgressBarRunnable.run();
                showExploreDialog();
                exploreDialog.showTournaments((TournamentsResponse_9) result.first);

                // The purchase starts only after showTournaments, so the dialog already holds the
                // list when buyTournamentTicket runs.
                if (cityId > 0) {
                    exploreDialog.buyTournamentTicket(cityId);
                }

            } else {
                hideProgressBarRunnable.run();
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (TournamentsResponse_9.TournamentsResponse_9Code.valueOf(((TournamentsResponse_9) result.first).code)) {
                        case GENERAL_USER_IS_NOT_FOUND:
                            generalUserIsNotFound();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        public GetTournamentsListRunnable(int cityId) {
            this.cityId = cityId;
        }

        public GetTournamentsListRunnable() {
        }
    }



    /**
     * Reloads the tournaments after a completed rewarded video, and plays the ticket animation
     * when the first type has tickets.
     */
    public class GetTournamentsListAfterVideoSuccessRunnable implements Runnable {

        /**
         * Private constructor, so only code in the enclosing activity, such as
         * videoRewardRunnable, creates it.
         */
        private GetTournamentsListAfterVideoSuccessRunnable() {

        }

        // This method will be called in the background thread
        @Override
        public void run() {

            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            final Pair result = new GetTournamentsRequest(true).call();

            if (isFinishing()) {
                return;
            }

            runOnUiThread(() -> onTournamentsLoaded(result));
        }

        private void onTournamentsLoaded(Pair result) {
            hideProgressBarRunnable.run();
            // Unlike GetTournamentsListRunnable, this path checks the server status first and
            // shows maintenance instead of the list.
            if (result.first != null && ((TournamentsResponse_9) result.first).gameServerStatus != null && ((TournamentsResponse_9) result.first).gameServerStatus != BlackjackTournamentTypesResponse.STARTED) {
                runOnUiThread(maintenanceRunnable);
            } else if (result.first != null && ((TournamentsResponse_9) result.first).code == 200 && ((TournamentsResponse_9) result.first).types != null && ((TournamentsResponse_9) result.first).types.size() > 0) {

                // Checked again because the activity can start finishing between the background
                // check and this UI callback.
                if (isFinishing()) {
                    return;
                }

                showExploreDialog();
                exploreDialog.showTournaments((TournamentsResponse_9) result.first);

                // Only the first tournament type's ticket count decides whether showTicketTear
                // plays.
                if (((TournamentsResponse_9) result.first).types.get(0).ticketsNumber > 0) {
                    exploreDialog.showTicketTear();
                }
            } else {
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (TournamentsResponse_9.TournamentsResponse_9Code.valueOf(((TournamentsResponse_9) result.first).code)) {
                        case GENERAL_USER_IS_NOT_FOUND:
                            generalUserIsNotFound();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Loads the tables of one city on a given game server and shows them in the explore dialog,
     * animated or not.
     */
    public class ExploreTablesCityRunnable implements Runnable {

        public int cityId;
        public int gameServerId;
        public boolean animate;

        // This method will be called in the background thread
        @Override
        public void run() {

            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            final Pair result = new GetTablesCityRequest(cityId, this.gameServerId).call();

            if (isFinishing()) {
                return;
            }

            //this method will be called in the event thread
            runOnUiThread(() -> {
                hideProgressBarRunnable.run();

                // The maintenance runnable is run directly because this block already runs on the
                // UI thread.
                if (result.first != null && ((ExploreTablesCityResponse) result.first).gameServerStatus != null && ((ExploreTablesCityResponse) result.first).gameServerStatus != BlackjackTournamentTypesResponse.STARTED) {
                    maintenanceRunnable.run();
                } else if (result.first != null) {

                    showExploreDialog();
                    exploreDialog.showCityTables((ExploreTablesCityResponse) result.first, cityId, animate);

                } else {

                    // When an explore dialog exists it is told of the failure, and the shared
                    // network dialog is shown as well.
                    if (exploreDialog != null) {
                        exploreDialog.onNetworkFailure();
                    }

                    showNetworkErrorDialogRunnable.run();
                }
            });
        }

        public ExploreTablesCityRunnable(int cityId, int gameServerId, boolean animate) {
            this.cityId = cityId;
            this.gameServerId = gameServerId;
            // -1 means no server was given, so the default game server's id is used, or 0 when
            // there is none. For example, a result carrying gsId -1 with a default server of id 5
            // loads the city from server 5.
            if (gameServerId == -1) {
                this.gameServerId = CommonApplication.getInstance().getGameServerResponse()!=null?CommonApplication.getInstance().getGameServerResponse().id : 0;
            }
            this.animate = animate;
        }
    }




    /**
     * Sends a private-table invitation message to the given friends with the current social token,
     * and reports the outcome in a toast.
     */
    public class SendPrivateTableInvitesToFriends implements Runnable {

        public List friends;
        public String message;

        public SendPrivateTableInvitesToFriends(List friends, String message) {
            this.friends = friends;
            this.message = message;
        }

        // This method will be called in the background thread
        @Override
        public void run() {

            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            final Pair result = new SendPrivateMessageToFriendsGeneric(friends, message, facebookSDKWrapper.getFbToken()).call();

            if (isFinishing()) {
                return;
            }

            runOnUiThread(() -> onInvitesSent(result));
        }

        private void onInvitesSent(Pair result) {
            hideProgressBarRunnable.run();

            // Only code 200 counts as sent; any other code, or a failed call, gives the failure
            // toast and the network dialog.
            if (result.first != null && ((GeneralResponse) result.first).code == 200) {
                CommonApplication.getInstance().showToastShort("Invites are sent!", true);
            } else {
                CommonApplication.getInstance().showToastShort("Invites not sent! Try Again!", true);
                showNetworkErrorDialogRunnable.run();
            }
        }
    }


    /**
     * Runs once, when the profile is first fetched. It stores the gold member flag, silently
     * prefetches the cities list, and shows the start-up dialogs.
     */
    @Override
    public void firstTimeToFetchProfileUserDetails() {

        // Writes false as well as true, unlike runExtraCodeAfterFetchProfileUserDetails, which
        // only ever writes true.
        CommonApplication.getInstance().putBoolean("gold_member", CommonApplication.getInstance().getMainResponse().gold_member == 1);

        // A silent prefetch, so the play button can start without first waiting for the list.
        executor.submit(new ExploreTablesCitiesRunnable(false));

        showDevOptionsDialogIfNeeded();

        // The discontinued notice appears only for these two sub ids, each time this first-fetch
        // hook runs.
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.TANGO) {
            showGameDiscontinuedDialog();
        }
    }


    /**
     * Runs after each profile fetch. It refreshes the ticket badge and the leagues panel, and
     * opens a pending leagues reward.
     */
    @Override
    public void runExtraCodeAfterFetchProfileUserDetails() {
        super.runExtraCodeAfterFetchProfileUserDetails();

        if (CommonApplication.getInstance().getMainResponse().gold_member == 1) {
            CommonApplication.getInstance().putBoolean("gold_member", true);
        }

        // While the explore dialog is showing any section other than NONE, the stored flag is set
        // so this profile's popup is not shown.
        if (exploreDialog != null && exploreDialog.isShowing() && exploreDialog.getCurrentVisibleType() != VisibleType.NONE) {
            CommonApplication.getInstance().putInt(getString(R.string.get_profile_details_not_show_popup), 1); // Do not show current popup
        }

        MainResponse_9 specialMainResponse = (MainResponse_9) CommonApplication.getInstance().getSpecialMainResponse();
        updateTournamentTicketsBadge(specialMainResponse);
        if (leaguesPanel != null) {

            leaguesPanel.refreshLockState(specialMainResponse);

            // Ladder state is fetched only once the user's level reaches the required leagues
            // level; below it, the panel gets only its lock state.
            if (CommonApplication.getInstance().getMainResponse().level >= specialMainResponse.baseGameLevelForLeagues) {

                // The request names whichever panel is visible and passes showErrors false, so
                // these background refreshes never open the balloon.
                executor.submit(new GetLeaguesForMmRunnable(leaguesPanel.isSmallPanelVisible() ? GetLeaguesFromState.PANEL_SMALL : GetLeaguesFromState.PANEL_BIG, false));

                // Requiring a null leaguesPopupDialog prevents a second reward popup while one
                // exists. The popup cannot be closed, so the user leaves it through collect.
                if (specialMainResponse.show_popup == Popup.LEAGUES_REWARD.getId() && leaguesPopupDialog == null) {
                    leaguesPopupDialog = new LeaguesPopupDialog(this, specialMainResponse.leagueReward, this::collectLeaguesRewardAndClose);
                    leaguesPopupDialog.setClosable(false);
                    leaguesPopupDialog.show();
                }
            }
        }
    }

    /**
     * Builds the three game buttons sized from the screen height, then sets up the leagues panel,
     * the balloon and debug shortcuts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        notEnoughChipsDialog = new GeneralMessageDialog(this, R.string.not_enough_chips_title, R.string.not_enough_chips_description_without_earn_chips,
                new int[] {R.layout.general_dialog_black_button, R.layout.general_dialog_green_button},
                new int[] {R.string.cancel, R.string.buy_chips});
        notEnoughChipsDialog.addListener(this::onNotEnoughChipsDialogResult);

        LinearLayout gameButtonsLayout = findViewById(R.id.mm_game_buttons);

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so their size comes only from the params passed to addView
        // below.
        playButton = (FrameLayout) vi.inflate(R.layout.main_menu_button_layout, null);
        tournamentButton = (FrameLayout) vi.inflate(R.layout.main_menu_button_layout, null);
        exploreButton = (FrameLayout) vi.inflate(R.layout.main_menu_button_layout, null);

        playButton.setOnClickListener(buttonClickListener);
        tournamentButton.setOnClickListener(buttonClickListener);
        exploreButton.setOnClickListener(buttonClickListener);

        playButton.setBackgroundResource(R.drawable.main_menu_buttons_play_selector);
        tournamentButton.setBackgroundResource(R.drawable.main_menu_buttons_play_tournament_selector);
        exploreButton.setBackgroundResource(R.drawable.main_menu_buttons_explore_tables_selector);


        (playButton).removeView(playButton.findViewById(R.id.mm_indicator));

        // The tournament button keeps its indicator as the ticket badge; the play and explore
        // buttons have theirs removed.
        ticketsText = (MyTextView) tournamentButton.findViewById(R.id.mm_indicator);

        exploreButton.removeView(exploreButton.findViewById(R.id.mm_indicator));

        // Buttons are 44% of the screen height tall, with width 0.9 of that. On a 1080 px tall
        // screen that gives 427 by 475 px after truncation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.44f * 0.9f),
                (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.44f));

        float screenRatio = (float) Constants.DEVICE_SCREEN_WIDTH / (float) Constants.DEVICE_SCREEN_HEIGHT;

        // Screens with width over height at most 1.4 use 33% instead. A 1440 by 1080 screen (ratio
        // 1.33) gets 320 by 356 px, while 1920 by 1080 (1.78) keeps 44%.
        if (screenRatio <= 1.4f) {
            params = new LinearLayout.LayoutParams((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.33f * 0.9f),
                    (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.33f));
        }

        // Each side margin is 1% of the screen height, 10 px on a 1080 px screen after truncation.
        params.setMargins((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.01f), 0, (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.01f), 0);

        gameButtonsLayout.addView(playButton, params);
        gameButtonsLayout.addView(tournamentButton, params);
        gameButtonsLayout.addView(exploreButton, params);

        // The row starts transparent and fades in only after its first layout pass.
        gameButtonsLayout.setAlpha(0f);

        Utilities.postAfterLayout(gameButtonsLayout, () -> fadeInLayout(gameButtonsLayout));

        //---------------------------------------- LEAGUES

        FrameLayout leaguesPanelLayout = findViewById(R.id.mm_leaguesViewHandler);
        // The holder gets the big panel's height before the panel view is added to it.
        leaguesPanelLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.leagues_mm_lBig_height);

        leaguesPanelView = vi.inflate(R.layout.leagues_panel_mm_layout, null);

        leaguesPanelLayout.setVisibility(View.VISIBLE);
        leaguesPanelLayout.addView(leaguesPanelView);

        // Panel callbacks map to requests. Small-panel taps fetch state as PANEL_SMALL with errors
        // shown, server updates fetch as PANEL_BIG, info loads league stats, and rewards opens the
        // leaderboards.
        leaguesPanel = new LeaguesPanelMmView(this, leaguesPanelView, new LeaguesPanelMmView.LeaguesMmViewListener() {

            @Override
            public void onSmallPanelClicked() {
                executor.submit(new GetLeaguesForMmRunnable(GetLeaguesFromState.PANEL_SMALL));
            }

            @Override
            public void onInfoClicked(LadderUserState ladderUserState) {
                loadLeagueStats(ladderUserState);
            }

            @Override
            public void onServerUpdate() {
                executor.submit(new GetLeaguesForMmRunnable(GetLeaguesFromState.PANEL_BIG));
            }

            @Override
            public void onRewardsClicked(LadderUserState ladderUserState) {
                showLeaguesLeaderboards(ladderUserState);
            }
        });

        balloonLayout = findViewById(R.id.mm_leaguesPanelBalloon);
        balloonText = findViewById(R.id.mm_leaguesPanelBalloonMsg);

        // Debuggable builds only: a long press on play opens a fixed test table with no server
        // lookup.
        if (CommonApplication.getInstance().debuggable) {
            playButton.setOnLongClickListener(view -> {
                TableResponse_9 table = new TableResponse_9();
                table.minBet= 500L;
                table.maxBet= 100000L;
                table.seats= 3;
                table.cityId= 2;
                table.game_server_id= 5;
                table.id= 2441;
                table.sidebet=Sidebet.perfectPairs;
                startBlackjackTable(table);
                return true;
            });
        }

        // Music setup runs only for the sub ids checked in initFeedFmIfAllowed.
        initFeedFmIfAllowed();

    }

    /**
     * Passed to the reward popup as its collect callback.
     */
    private void collectLeaguesRewardAndClose() {
        executor.submit(leaguesCollectRewardRunnable);
        leaguesPopupDialog = null; // created fresh next time if needed
    }

    /**
     * Claims the pending leagues reward and, on success, reloads the profile details.
     */
    public Runnable leaguesCollectRewardRunnable = new Runnable() {

        @Override
        public void run() {
            // Save the last request so it may be retried on network failures
            retryRunnable = this;

            // show progress dialog
            runOnUiThread(showProgressBarRunnable);

            final Pair result = new LeaguesCollectReward().call();

            if (isFinishing()) {
                return;
            }

            //this method will be called in the event thread
            runOnUiThread(() -> onLeaguesCollected(result));
        }

        private void onLeaguesCollected(Pair result) {
            hideProgressBarRunnable.run();

            if (result.first != null) {
                // This response's first element is a bare status code. 200 triggers a profile
                // reload; other codes show a toast only in debuggable builds.
                if (((Integer)result.first) == 200) {
                    executor.submit(getProfileDetailsRunnable);
                } else {
                    if (CommonApplication.getInstance().debuggable) {
                        CommonApplication.getInstance().showToastShort("Debug msg: " + result.first, false);
                    }
                }
            } else {
                showNetworkErrorDialogRunnable.run();
            }
        }
    };

    /**
     * Loads the top-100 ladder into the leaderboards dialog.
     */
    public Runnable leaguesTop100Runnable = new Runnable() {

        @Override
        public void run() {
            retryRunnable = this;

            runOnUiThread(this::showLoading);

            // make the request
            final Pair result = new GetLeaguesUserState_Top100Request().call();

            if (isFinishing()) {
                return;
            }

            // this method will be called in the event thread
            runOnUiThread(() -> onTop100Loaded(result));
        }

        private void showLoading() {
            showProgressBarRunnable.run();
        }

        private void onTop100Loaded(Pair result) {
            hideProgressBarRunnable.run();

            if (result.first != null) {
                // The result is dropped if the leaderboards dialog was closed while the request
                // ran.
                if (leaguesLeaderboardsDialog != null && leaguesLeaderboardsDialog.isShowing()) {
                    leaguesLeaderboardsDialog.showDefaultLadderState((LadderUserState) result.first);
                }
            } else {
                showNetworkErrorDialogRunnable.run();
            }
        }
    };

    /**
     * Called from the leaderboards dialog's onClosed, so the next open builds a new dialog.
     */
    public final void clearLeaderboardsDialog() {
        leaguesLeaderboardsDialog = null; // created fresh next time if needed
    }

    /**
     * Called when the tutorial is dismissed, so the next stats load builds a new dialog with the
     * new data.
     */
    public final void clearLeaguesTutorialDialog() {
        leaguesTutorialDialog = null;
    }

    @Override
    public void onLongClickForDebug() {
    }


    /**
     * Fetches the user's ladder state and sends it to the leagues panel, the balloon or the
     * leaderboards dialog, depending on which one asked.
     */
    public class GetLeaguesForMmRunnable implements Runnable {

        public GetLeaguesFromState fromState;
        /**
         * When false, the panel update gets showErrors false and small-panel balloon messages are
         * skipped; the one-argument constructor sets it true.
         */
        public boolean showErrors;

        public GetLeaguesForMmRunnable(GetLeaguesFromState fromState, boolean showErrors) {
            this.fromState = fromState;
            this.showErrors = showErrors;
        }

        public GetLeaguesForMmRunnable(GetLeaguesFromState fromState) {
            this.fromState = fromState;

            showErrors = true;
        }

        @Override
        public void run() {
            // Only requests from the leaderboards dialog show progress and become the retry
            // target; panel refreshes run quietly.
            if (fromState == GetLeaguesFromState.DIALOG) {
                runOnUiThread(showProgressBarRunnable);

                retryRunnable = this;
            }

            // Skip the request for the panels when the state was fetched less than a minute ago
            if (!CommonApplication.getInstance().isActiveFlag() && (fromState == GetLeaguesFromState.PANEL_SMALL ||
                    fromState == GetLeaguesFromState.PANEL_BIG) && ladderUserState != null &&
                    System.currentTimeMillis() - ladderUserState.myTimeStamp < 58000) {

                // For example, a panel tap 30 000 ms after the last OK fetch is under 58 000 ms
                // and reuses the cache, while a tap at 60 000 ms makes the request. Dialog
                // requests, and any request while the active flag is set, always reach the server.
                runOnUiThread(() -> onThrottled());

                return;
            }

            final Pair result = new GetLeaguesUserStateRequest().call();

            if (isFinishing()) {
                return;
            }

            //this method will be called in the event thread
            runOnUiThread(() -> onStateLoaded(result));
        }

        private void onThrottled() {
            // The logged countdown uses 59 000 ms: 30 000 ms after the fetch it prints (59000 -
            // 30000) / 1000 = 29 sec.
            Log.info("leagues", "GetLeaguesForMmRunnable wont make the call, 1min hasnt passed: " +
                    (int) (59000 - (System.currentTimeMillis() - ladderUserState.myTimeStamp)) / 1000 + "sec");

            // Only an eligible user tapping the small panel with errors enabled gets the sideways
            // nudge of the centre area.
            if (fromState == GetLeaguesFromState.PANEL_SMALL && showErrors &&
                    CommonApplication.getInstance().getMainResponse().level >= ((MainResponse_9) CommonApplication.getInstance().getSpecialMainResponse()).baseGameLevelForLeagues) {

                // The shift is twice the width left after the leagues panel, the friends panel and
                // three play-size buttons. On a 1920 px screen with widths 500, 450 and 300 each,
                // 70 px are left, so the shift is 140 px and is kept.
                float shiftDistance = ((Constants.DEVICE_SCREEN_WIDTH - leaguesPanelView.getWidth() - onlineFriendsPanel.getWidth() - playButton.getWidth() * 3) * 2);

                // Shifts above 10% of the screen width, or none (no space left over), become 7.5% of
                // the width: 144 px on a 1920 px screen.
                if (shiftDistance > Constants.DEVICE_SCREEN_WIDTH * 0.10f || shiftDistance <= 0) {
                    shiftDistance = Constants.DEVICE_SCREEN_WIDTH * 0.075f;
                }

                // Shift the middle part of the bottom panel
                ObjectAnimator centerX = ObjectAnimator.ofFloat(findViewById(R.id.mm_center), "translationX", 0f, shiftDistance).setDuration(333);
                centerX.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                centerX.start();
            }

            // The cached state is reapplied, so the panel and balloon behave as after a fresh
            // fetch.
            updatePanels(ladderUserState, false);
        }

        private void onStateLoaded(Pair result) {
            if (fromState == GetLeaguesFromState.DIALOG) {
                hideProgressBarRunnable.run();
            }

            if (result.first != null) {
                Log.info("leagues", "GetLeaguesForMmRunnable UPD!");

                // Only OK states replace the cache and restart the throttle window; other statuses
                // still go to updatePanels below.
                if (((LadderUserState)result.first).status == LadderUserState.Status.OK) {
                    ladderUserState = (LadderUserState) result.first;
                    ladderUserState.myTimeStamp = System.currentTimeMillis();
                }

                // The active flag is passed to the panel as messageActive.
                updatePanels((LadderUserState) result.first, CommonApplication.getInstance().isActiveFlag());

            } else {
                // A failed request is only logged; no error dialog appears, even for dialog
                // requests, though their progress bar was hidden above.
                Log.error("MainMenuActivity", "GetLeaguesForMmRunnable pair.first is null!");
            }
        }

        public final void updatePanels(LadderUserState newState, boolean messageActive) {
            // The task can finish after the activity or panel is gone, and then nothing is
            // updated.
            if (isFinishing() || newState == null || leaguesPanel == null) {
                return;
            }

            // Non-OK states never reach the panel, which keeps showing its last OK state.
            if (newState.status == LadderUserState.Status.OK) {
                leaguesPanel.update(newState, showErrors, messageActive);
            }

            // Balloon messages come only from small-panel taps, and only when showErrors is set.
            if (fromState == GetLeaguesFromState.PANEL_SMALL) {
                if (!showErrors) {
                    return;
                }

                switch (newState.status) {
                    case NOT_YET_AVAILALBE:
                    case UNAVAILABLE:
                        showBalloonMessage("Leagues are currently\nunavailable.");
                        break;
                    case DAILY_PROCESSING_ACTIVE:
                        showBalloonMessage("We are updating\nthe ladders.\nWe\u2019ll be back shortly!");
                        break;
                    case DAILY_PROCESSING_IMMINENT:
                        showBalloonMessage("New ladder is starting soon!");
                        break;
                    case NOT_ELIGIBLE_FOR_USER_LEVEL:
                        showBalloonMessage("Unlock at level: " + ((MainResponse_9) CommonApplication.getInstance().getSpecialMainResponse()).baseGameLevelForLeagues);
                        break;
                    default:
                        break;
                }
            } else if (fromState == GetLeaguesFromState.DIALOG && leaguesLeaderboardsDialog != null && leaguesLeaderboardsDialog.isShowing()) {
                leaguesLeaderboardsDialog.resetList();
                leaguesLeaderboardsDialog.showLadderState(newState);
            }
        }
    }

    /**
     * Offers to install the game from the store; button index 1 opens the store page, and the
     * other only closes the dialog.
     */
    public void showGameDiscontinuedDialog() {
        GeneralMessageDialog dialog = new GeneralMessageDialog(this, R.string.game_discontinued_dialog_title, R.string.game_discontinued_dialog_body,
                new int[] {R.layout.general_dialog_black_button, R.layout.general_dialog_green_button},
                new int[] {R.string.game_discontinued_dialog_btn_later, R.string.game_discontinued_dialog_btn_install});

        dialog.addListener(index -> onGameDiscontinuedDialogResult(dialog, index));
        dialog.show();
    }

    private void onGameDiscontinuedDialogResult(GeneralMessageDialog dialog, int index) {
        dialog.dismiss();

        if (index == 1) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=eu.weldaria.games")));
        }
    }


    /**
     * Builds the leaderboards dialog once, shows it, and wires its callbacks to the matching
     * requests.
     */
    public final void showLeaguesLeaderboards(LadderUserState result) {

        if (leaguesLeaderboardsDialog == null) {
            leaguesLeaderboardsDialog = new LeaguesMmLeaderboardsDialog(this, new LeaguesMmLeaderboardsDialog.IListener_LeaguesLobbyDialog() {
                @Override
                public void onClosed() {
                    clearLeaderboardsDialog();
                }

                @Override
                public void onUserSelected(long userId) {
                    // The full player dialog must exist before the statistics task is given
                    // userProfileDialog.
                    createPlayerDialogFull();
                    executor.submit(new GetGeneralUserProfileStatistics2Runnable(userId, userProfileDialog));
                }

                @Override
                public void onTop100Selected() {
                    // The null check covers a selection arriving after onClosed has cleared the
                    // field.
                    if (leaguesLeaderboardsDialog != null) {
                        leaguesLeaderboardsDialog.resetList();
                    }

                    executor.submit(leaguesTop100Runnable);
                }

                @Override
                public void onLeaguesSelected() {
                    if (leaguesLeaderboardsDialog != null) {
                        leaguesLeaderboardsDialog.resetList();
                    }

                    executor.submit(new GetLeaguesForMmRunnable(GetLeaguesFromState.DIALOG));
                }
            });
        }

        // Shown at once, before any data arrives; the DIALOG ladder request or the top-100 task
        // fills it later.
        leaguesLeaderboardsDialog.show();
    }

    /**
     * Loads league statistics, then opens the tutorial dialog with them and the given ladder
     * state.
     */
    public final void loadLeagueStats(LadderUserState ladderUserState) {
        executor.submit(new Runnable() {
            private void showLoading() {
                showProgressBarRunnable.run();
            }

            private void onStatsLoaded(Pair result) {
                hideProgressBarRunnable.run();

                if (result.first != null) {
                    // A tutorial already on screen is left as it is, and the new stats are
                    // dropped.
                    if (leaguesTutorialDialog != null && leaguesTutorialDialog.isShowing()){
                        return;
                    }

                    showLeaguesTutorial(ladderUserState, (LeagueStatsResponse) result.first);
                } else {
                    showNetworkErrorDialogRunnable.run();
                }
            }

            @Override
            public void run() {
                retryRunnable = this;

                runOnUiThread(this::showLoading);

                // make the request
                final Pair result = new GetLeagueStatsRequest().call();

                if (isFinishing()) {
                    return;
                }

                // this method will be called in the event thread
                runOnUiThread(() -> onStatsLoaded(result));
            }
        });
    }

    /**
     * An existing dialog is reused and keeps the state and stats it was built with; only a cleared
     * field gets new data.
     */
    public final void showLeaguesTutorial(LadderUserState ladderUserState, LeagueStatsResponse result) {
        if (leaguesTutorialDialog == null) {
            leaguesTutorialDialog = new LeaguesTutorialDialog(this, ladderUserState, result, this::onLeaguesTutorialDismissed);
        }

        leaguesTutorialDialog.show();
    }

    private void onLeaguesTutorialDismissed() {
        clearLeaguesTutorialDialog();
    }

    /**
     * Listener helper that ignores the button index and only dismisses.
     */
    public static void dismissDialog(GeneralMessageDialog dialog, int index) {
        dialog.dismiss();
    }

    /**
     * A single OK button; setCancelable(false) stops back presses and outside touches from closing
     * it.
     */
    private void showServerMaintenanceDialog() {
        GeneralMessageDialog dialog = new GeneralMessageDialog(this, R.string.empty_string, R.string.server_in_maintance_message,
                new int[] {R.layout.general_dialog_green_button},
                new int[] {R.string.ok});

        dialog.setCancelable(false);
        dialog.addListener(index -> dismissDialog(dialog, index));
        dialog.show();
    }

    /**
     * Toggles the leagues balloon. A visible, fully opaque balloon is hidden; one still fading is
     * left alone; a hidden one is shown with the message and hides itself 4 seconds after its show
     * animation ends.
     */
    public final void showBalloonMessage(String message) {
        if (balloonLayout.getVisibility() == View.VISIBLE) {
            if (balloonLayout.getAlpha() == 1f) {
                hideBalloon(balloonLayout).start();
            }

            return;
        }

        AnimatorSet show = createBalloonAnimation(message);

        show.addListener(new AnimatorListenerAdapter() {
            private void hideIfVisible() {
                // Checked again after the delay, because a tap may already have hidden the
                // balloon.
                if (balloonLayout != null && balloonLayout.getAlpha() == 1f) {
                    hideBalloon(balloonLayout).start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                balloonLayout.postDelayed(this::hideIfVisible, 4000);
            }
        });

        show.start();
    }

    /**
     * Fades the view to full opacity over 667 ms after a 333 ms delay, starting from whatever
     * alpha it has.
     */
    public static void fadeInLayout(LinearLayout layoutView) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(layoutView, "alpha", 1f).setDuration(667);
        fade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        fade.setStartDelay(333);
        fade.start();
    }

    /**
     * Does not show anything itself. It only makes sure exploreDialog exists and holds the latest
     * cached cities, and the caller then fills a section.
     */
    public final void showExploreDialog() {

        if (exploreDialog != null && exploreCitiesResponse != null) {
            exploreDialog.setCitiesResponse(exploreCitiesResponse);
        }

        if (exploreDialog != null) {
            return;
        }

        // The league id comes from the panel when it exists, otherwise -1.
        int leagueId = leaguesPanel != null ? leaguesPanel.getLeagueId() : -1;
        exploreDialog = new ExploreDialog(this, leagueId);

        if (exploreCitiesResponse != null) {
            exploreDialog.setCitiesResponse(exploreCitiesResponse);
        }

        // The listener is given this activity and reaches its fields through the static accessors
        // at the end of the class.
        exploreDialog.setListener(new MainMenuActivity$16(this));
    }

    /**
     * Shows a rewarded video for the tournaments list; a completed view reloads the tournaments
     * through GetTournamentsListAfterVideoSuccessRunnable.
     */
    public Runnable videoRewardRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            showRewardedVideoAd(new BaseActivity.VideoRewardListener() {
                private void handleVideoResult(UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    hideProgressBarRunnable.run();
                    // Only COMPLETED counts; any other completion state gives the
                    // watch-the-full-video toast and no reload.
                    if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {

                        Log.error(TAG, "videoReward.onVideoOnActivityResultEvent.OK --> show claim");
                        executor.submit(new GetTournamentsListAfterVideoSuccessRunnable());
                    } else {
                        CommonApplication.getInstance().showToastShort(getString(R.string.ad_wasnt_completed_please_watch_the_full_video_to_receive_the_reward), true);
                        Log.error(TAG, "videoReward.onVideoOnActivityResultEvent.Error (USER CANCELED or ERROR) errorcode: " + unityAdsShowCompletionState);
                    }
                }

                @Override
                public void onComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    // Forwarded to the UI thread because the handler hides the progress bar and
                    // may show dialogs.
                    runOnUiThread(() -> handleVideoResult(unityAdsShowCompletionState));
                }

                @Override
                public void onStart(String s) {
                    runOnUiThread(hideProgressBarRunnable);
                }

                @Override
                public void onError(String s) {
                    runOnUiThread(hideProgressBarRunnable);
                    if (exploreDialog != null) {
                        // When the ad fails, the explore dialog's first tournament entry is
                        // enabled again.
                        exploreDialog.enableFirstTournament();
                    }
                    Log.error(TAG, "videoReward.onAdFailedToLoad: videoAdTournaments onAdFailedToLoad errorCode: " + s);
                    CommonApplication.getInstance().showToastShort(getString(R.string.failed_to_load_ad_please_try_again), true);
                }
            });
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.TOURNAMENT_REWARDED_VIDEO);
            Log.info(TAG, "RequestVideoAddFromTournamentsRunnable load and show add");
        }
    };

    /**
     * Opens the table screen only for a table whose game server is known locally, passing that
     * server's address and port with the table's seats and bet limits.
     */
    public final void startBlackjackTable(TableResponse_9 table) {
        GameServerResponse gameServerResponse = CommonApplication.getInstance().findGameServerResponseById(table.game_server_id);

        if (gameServerResponse != null) {
            Intent intent = new Intent(MainMenuActivity.this, BlackjackActivity.class);
            intent.putExtra(getString(R.string.type), 1);
            intent.putExtra(getString(R.string.address), gameServerResponse.ip);
            intent.putExtra(getString(R.string.port), gameServerResponse.port);
            intent.putExtra(getString(R.string.tableId), table.id);
            intent.putExtra(getString(R.string.gameServerId), gameServerResponse.id);
            intent.putExtra(getString(R.string.sitAutomatically), false);
            intent.putExtra(getString(R.string.seatsNum), table.seats);
            intent.putExtra(getString(R.string.minbet), table.minBet);
            intent.putExtra(getString(R.string.maxBet), table.maxBet);
            // City id 0 is sent as table type 1; any other id passes through unchanged.
            intent.putExtra(getString(R.string.table_type), table.cityId == 0 ? 1 : table.cityId);
            if (table.sidebet != null) {
                intent.putExtra(getString(R.string.sidebet), table.sidebet.toString());
            }

            // The next-level extra comes from the second city of the cached list, and only when
            // that city has a lowest entry level.
            if (exploreCitiesResponse != null && exploreCitiesResponse.cities!= null && exploreCitiesResponse.cities.get(1).lowestUserLevelEntry != null){
                intent.putExtra(getString(R.string.nextLevel), exploreCitiesResponse.cities.get(1).lowestUserLevelEntry);
            }
            startActivityForResult(intent, 131072);
            // The active flag set here also makes GetLeaguesForMmRunnable skip its 58-second
            // throttle.
            CommonApplication.getInstance().setActiveFlag(true);
        } else {
            // An unknown game server id only shows a toast, and no activity starts.
            CommonApplication.getInstance().showToastShort(getString(R.string.login_error_dialog_title), true);
        }
    }

    /**
     * Starts the tournament screen on the second game server with the type's bet limits, level
     * count, buy-in and entry costs, plus the level and status to resume from.
     */
    public final void startTournamentActivity(BlackjackTournamentType tournamentType, int lastGamePlayedLevel, int lastGameStatus, int numOfRounds) {
        System.gc();

        Intent intent = new Intent(MainMenuActivity.this, TournamentBlackjackActivity.class);
        intent.putExtra(getString(R.string.tournament_level), lastGamePlayedLevel);
        intent.putExtra(getString(R.string.minBet), tournamentType.minBet);
        intent.putExtra(getString(R.string.maxBet), tournamentType.maxBet);
        intent.putExtra(getString(R.string.tournament_num_of_rounds), numOfRounds);
        intent.putExtra(getString(R.string.address), CommonApplication.getInstance().getSecondGameServerResponse().ip);
        intent.putExtra(getString(R.string.port), CommonApplication.getInstance().getSecondGameServerResponse().port);
        intent.putExtra(getString(R.string.table_type), tournamentType.id);
        intent.putExtra(getString(R.string.tournament_total_levels), tournamentType.levels);
        intent.putExtra(getString(R.string.tournament_status), lastGameStatus);
        intent.putExtra(getString(R.string.buyinAmount), tournamentType.buyinAmount);
        intent.putExtra(getString(R.string.buyG2EntryDiamonds), tournamentType.buyG2EntryDiamonds);
        intent.putExtra(getString(R.string.buyG3EntryDiamonds), tournamentType.buyG3EntryDiamonds);

        startActivityForResult(intent, 131073);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by result code, not request code; unmatched codes go to the base
        // class.
        Log.verbose(TAG, "onActivityResult " + requestCode + ", " + resultCode + ", " + data);

        // This code closes the explore dialog and drops it, so the next use builds a new one.
        if (resultCode == 6002) {
            if (exploreDialog != null && exploreDialog.isShowing()) {
                exploreDialog.dismiss();
                exploreDialog = null;
            }
        } else if (resultCode == 6006) {
            // This code restarts the whole tournament flow, which may resume a game or show the
            // list.
            executor.submit(tournamentRunnable);
        } else if (resultCode == 6008) {

            if (isFinishing()) {
                return;
            }

            // A missing extra gives -1, which is still passed to the table lookup.
            int tableId = data.getIntExtra(
                    getResources().getString(R.string.table_id_to_join), -1);
            executor.submit(new GetTableRepsonseByTableIdRunnable(tableId));

            Log.info(TAG, "onActivityResult GOTO_MAIN_MENU_AND_JOIN_SPECIFIC_TABLE tableId: " + tableId);


        } else if (resultCode == 6004
                || resultCode == 6003) {

            if (isFinishing()) {
                return;
            }

            // A positive table type opens that city's tables; otherwise the cities list opens. A
            // gsId of -1 makes ExploreTablesCityRunnable fall back to the default server.
            int tableType = data.getIntExtra(
                    getResources().getString(R.string.table_type), -1);
            int gsId = data.getIntExtra(
                    getResources().getString(R.string.gameServerId), -1);

            Log.info(TAG, "onActivityResult GOTO_EXPORE_TOURNAMENTS tableId: " + tableType + " gsId: " + gsId);

            if (tableType > 0) {
                executor.submit(new ExploreTablesCityRunnable(tableType, gsId, false));
            }
            else {
                executor.submit(new ExploreTablesCitiesRunnable());
            }
        } else if (resultCode == 6005) {

            if (isFinishing()) {
                return;
            }

            try {
                int gsId = data.getIntExtra(
                        getResources().getString(R.string.gameServerId), -1);


                Log.info(TAG, "onActivityResult: GOTO_EXPORE_TABLES_CITY_ID2 gsId: " + gsId);

                // City 2 is loaded only when a default game server exists.
                if (CommonApplication.getInstance().getGameServerResponse() != null) {
                    executor.submit(new ExploreTablesCityRunnable(2, gsId, false));
                }

            } catch (Exception e) {
                String error = "";

                if (CommonApplication.getInstance().getGameServerResponse() == null) {
                    error += " defaultGameServer is null ";
                }

                CommonApplication.getInstance().getGameServerList();

                // Exceptions from this branch are reported to the exception log and not rethrown.
                CommonApplication.getInstance().logException(e);
            }



        } else if (resultCode == 6007) {

            // data may be null here and is checked. cityId 1 starts the rewarded video; any other
            // value loads the tournaments with that id, and a value above 0 also starts a ticket
            // purchase.
            if (data != null) {
                int cityId = data.getIntExtra(
                        getResources().getString(R.string.cityId), -1);

                if (cityId == 1) {
                    executor.submit(videoRewardRunnable);
                } else {
                    executor.submit(new GetTournamentsListRunnable(cityId));
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While the explore dialog is showing, back is passed to the dialog's own onBackPressed
        // instead of closing the screen.
        if (exploreDialog != null && exploreDialog.isShowing()) {
            exploreDialog.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void OnPurchaseSuccess(CheckoutPricePointResponse response) {
        super.OnPurchaseSuccess(response);

        // After the base purchase handling, whichever explore section is showing, cities or
        // tournaments, is fetched again; other sections are left as they are.
        if (exploreDialog != null && exploreDialog.isShowing() && exploreDialog.getCurrentVisibleType() == VisibleType.EXPLORE_CITES) {
            Log.info(TAG, "OnPurchaseSuccess: --> After success ExploreTablesCitiesRunnable");
            executor.submit(new ExploreTablesCitiesRunnable());
        } else if (exploreDialog != null && exploreDialog.isShowing() && exploreDialog.getCurrentVisibleType() == VisibleType.TOURNAMENTS) {
            Log.info(TAG, "OnPurchaseSuccess: --> After success GetTournamentsListRunnable");
            executor.submit(new GetTournamentsListRunnable());
        }
    }

    @Override
    public void doOnClick_BundleOfferBtnViewWrap() {
        // The old dialog's dismiss listener is removed before hide and cancel, so tearing the
        // dialog down does not run that listener.
        if (wBundleOfferDialog != null) {
            wBundleOfferDialog.setOnDismissListener(null);
            wBundleOfferDialog.hide();
            wBundleOfferDialog.cancel();
            wBundleOfferDialog = null;
        }

        if (wBundleOfferBtnViewWrap == null) {
            return;
        }

        // The new dialog uses the offer held by the button view.
        BundlePricePointResponse bundlePricePointResponse = wBundleOfferBtnViewWrap.getBundlePricePointResponse();
        (wBundleOfferDialog = new BundleOfferDialog_9(this, bundlePricePointResponse, wIListener_bundleOfferDialog)).show();

        if (wBundleOfferDialog != null && wBundleOfferBtnViewWrap.getBundlePricePointResponse() != null
                && wBundleOfferBtnViewWrap.getBundlePricePointResponse() != null) {
            // The countdown receives the remaining milliseconds; an offer expiring 90 000 ms from
            // now starts at 90 000.
            wBundleOfferDialog.resetCounter(wBundleOfferBtnViewWrap.getExpireTimeMillis() - System.currentTimeMillis(), true);
        }
    }

    @Override
    public void handlePopup_BundleOfferDialog() {
        if (isFinishing()) {
            return;
        }

        // The stored offer is used only while its stored expiry is in the future. A missing expiry
        // reads as 0, so it counts as expired and the offer from the main response is shown
        // instead.
        String storedOffer = CommonApplication.getInstance().getPreferences().getString(getString(R.string.bundle_offer_stored), null);
        long expireTime = CommonApplication.getInstance().getPreferences().getLong(getString(R.string.bundle_offer_stored_expire_time_in_millis), 0L);

        if (storedOffer != null) {
            BundlePricePointResponse storedResponse = new Gson().fromJson(storedOffer, BundlePricePointResponse.class);

            if (System.currentTimeMillis() > expireTime) {
                (wBundleOfferDialog = new BundleOfferDialog_9(this, CommonApplication.getInstance().getMainResponse().productBundleOffer,
                        wIListener_bundleOfferDialog)).show();
            } else {
                (wBundleOfferDialog = new BundleOfferDialog_9(this, storedResponse, wIListener_bundleOfferDialog)).show();
            }
        } else {
            (wBundleOfferDialog = new BundleOfferDialog_9(this, CommonApplication.getInstance().getMainResponse().productBundleOffer,
                    wIListener_bundleOfferDialog)).show();
        }

        // If the offer button is missing, it is added, built from the offer the dialog is showing.
        if (wBundleOfferBtnViewWrap == null) {
            showBundleOfferBtnViewWrap(wBundleOfferDialog.getInj_bundlePricePointResponse());
        }
    }

    @Override
    public void onClickGoToPrivateTableMessage(String message) {
        Log.info(TAG, "onClickGoToPrivateTableMessage: " + message);
        // The message is stored under the private-table key, then the explore button's click runs
        // through the same debounce as a real tap.
        CommonApplication.getInstance().putString(getString(R.string.join_private_table_message), message);
        exploreButton.callOnClick();
    }

    @Override
    public String handleAskCouponTournamentCity(int tableType) {
        // Maps the table type to a city name through BJCity.
        return BJCity.nameForId(this, tableType);
    }

    @Override
    public void handleOnlineFriends() {
        super.handleOnlineFriends();
        Log.info(TAG, "handleOnlineFriends()");
    }

    @Override
    public void handleOnlineUsers(String data) {
        super.handleOnlineUsers(data);

        List<OnlineUser> onlineUserList = new ArrayList<>();

        // The converted users feed the panel, and the raw response is kept for the click handler,
        // which needs its cities list.
        final OnlineFriendsResponse_9 onlineFriendsResponse = CommonApplication.getGson().fromJson(data, OnlineFriendsResponse_9.class);
        if (onlineFriendsResponse.onlineFriends != null) {

            for (OnlineFriends_9 of : onlineFriendsResponse.onlineFriends) {

                OnlineUser ou = new OnlineUser();

                ou.setId(of.onlineUserResponse.id);
                // The in-app name is used when present, otherwise fname.
                ou.setShowName(of.onlineUserResponse.inapp_name!=null?of.onlineUserResponse.inapp_name : of.onlineUserResponse.fname);
                // City id 0 is treated as city 1, both for the label and for the stored id and
                // name below.
                ou.setTopText(BJCity.nameForId(this, of.onlineUserInfoResponse.cityId!=0?of.onlineUserInfoResponse.cityId : 1));

                ou.setGame_server_id(of.onlineUserInfoResponse.game_server_id);
                ou.setSeats(of.onlineUserInfoResponse.seats);
                ou.setTable_id(of.onlineUserInfoResponse.table_id);
                ou.setMinBet(of.onlineUserInfoResponse.minBet);
                ou.setMaxBet(of.onlineUserInfoResponse.maxBet);
                ou.setCityId(of.onlineUserInfoResponse.cityId!=0?of.onlineUserInfoResponse.cityId : 1);
                ou.setCityName(BJCity.nameForId(this, ou.cityId));

                // isPrivate is copied only when present; otherwise the OnlineUser keeps its
                // default.
                if (of.onlineUserInfoResponse.isPrivate != null) {
                    ou.setIsPrivate(of.onlineUserInfoResponse.isPrivate);
                }

                onlineUserList.add(ou);
            }
        }

        if (onlineFriendsPanel != null) {

            onlineFriendsPanel.update(onlineUserList);

            onlineFriendsPanel.setOnlineFriendsPanelInterface(user -> onOnlineFriendClicked(onlineFriendsResponse, user));
        }
    }

    /**
     * Joins a friend's table when it is public and its city can be entered. A friend whose city is
     * not in the response gets no response at all.
     */
    private void onOnlineFriendClicked(OnlineFriendsResponse_9 onlineFriendsResponse, OnlineUser onlineUser) {

        if (onlineUser.getIsPrivate() != null && onlineUser.getIsPrivate()) {
            CommonApplication.getInstance().showToastShort(getString(R.string.join_player_in_private_table_error_msg), true);
            return;
        }

        // Every city with a matching id is acted on, so duplicate ids would join or toast more
        // than once.
        for (int i = 0; i < onlineFriendsResponse.cities.size(); i++) {
            if (onlineFriendsResponse.cities.get(i).id == onlineUser.getCityId()) {
                if (onlineFriendsResponse.cities.get(i).canEnter) {
                    joinFriendTable(onlineUser);
                } else {
                    CommonApplication.getInstance().showToastShort(onlineFriendsResponse.cities.get(i).name + " " + getString(R.string.is_locked_unable_to_join_table_level_up_to_get_access), true);
                }
            }
        }
    }

    @Override
    public void handleOpenSpecificSupportDialog() {
        super.handleOpenSpecificSupportDialog();
    }

    @Override
    public void handlePopup(int popup_id) {
        // The base class handles the popup first; then the popups this screen owns start their
        // flows, and other popups are ignored here.
        super.handlePopup(popup_id);

        switch (Popup.fromId(popup_id)) {
            case PLAY_LIVE:
                runOnUiThread(playLiveRunnable);
                break;
            case BJ_HEADSUP:
                runOnUiThread(headsUpRunnable);
                break;
            case EXPLORE_TABLES:
                runOnUiThread(exploreTablesRunnable);
                break;
            case REVIEW_GAME:
                // The dialog holds this activity through a weak reference and reports back through
                // onReviewResult.
                new ReviewGameDialog(new WeakReference<>(this), this).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReviewResult(int rating, String reason, String comment, boolean positive) {
        AnalyticsUtils.trackReviewDialog(rating, positive);
        // A positive rating opens the game's store page, as the game-discontinued dialog does.
        if (positive) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=eu.weldaria.games")));
        }
    }

    @Override
    public void handleLeaderboardsButton() {
        openLeaderboards(this);
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the explore dialog, panel and root layout references are
        // dropped.
        super.onDestroy();

        if (exploreDialog != null) {
            exploreDialog.hide();
            exploreDialog.cancel();
            exploreDialog = null;
        }

        if (leaguesPanel != null) {
            leaguesPanel = null;
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to an open explore dialog pauses the background music and reloads whichever
        // section it shows.
        if (exploreDialog != null && exploreDialog.isShowing()) {
            pauseBackgroundMusic();

            switch (exploreDialog.getCurrentVisibleType()) {
                case TOURNAMENTS:
                    executor.submit(new GetTournamentsListRunnable());
                    break;
                case EXPLORE_CITES:
                    executor.submit(new ExploreTablesCitiesRunnable());
                    break;
                case EXPLORE_CITY:
                    // Without a current city, the cities list is loaded instead.
                    if (exploreDialog.getCurrentCity() != null) {
                        executor.submit(new ExploreTablesCityRunnable(exploreDialog.getCurrentCity().id, exploreDialog.getCurrentCity().gameServerId, false));
                        break;
                    }
                    executor.submit(new ExploreTablesCitiesRunnable());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (leaguesPanel != null) {
            leaguesPanel.onStop();
        }
    }

    @Override
    public void resourcesLoadStatus(boolean ready) {

        // Only play and tournament follow resource readiness, and explore stays enabled. Buttons
        // that are not ready are dimmed to half opacity and lose their click listener, which is
        // restored once resources are ready.
        playButton.setEnabled(ready);
        playButton.setAlpha(ready?1.0f:0.5f);
        playButton.setOnClickListener(ready?buttonClickListener:null);
        tournamentButton.setEnabled(ready);
        tournamentButton.setAlpha(ready?1.0f:0.5f);
        tournamentButton.setOnClickListener(ready?buttonClickListener:null);

        Log.info(TAG, "Resources Loaded: " + ready);

    }

    /**
     * Creates the music interface by class name from a string resource when that resource names a
     * class. A reflection failure leaves it null, and music setup is then skipped.
     */
    private void initFeedFm() {
        try {
            if (!getString(R.string.feedfm_class).equals("")) {
                BlackjackApplication.feedFmInterface = (FeedFmInterface) Class.forName(getString(R.string.feedfm_class)).newInstance();
            }
        } catch (ClassNotFoundException e) {
            BlackjackApplication.feedFmInterface = null;
            e.printStackTrace();
        } catch (InstantiationException e) {
            BlackjackApplication.feedFmInterface = null;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            BlackjackApplication.feedFmInterface = null;
            e.printStackTrace();
        }

        if (BlackjackApplication.feedFmInterface != null) {
            // Debug-only builds use demo credentials; other builds read them from string
            // resources.
            if (CommonApplication.getInstance().isDebugOnly()) {
                BlackjackApplication.feedFmInterface.create(getApplicationContext(), "demo", "demo");
            } else {
                BlackjackApplication.feedFmInterface.create(getApplicationContext(), getString(R.string.feed_token), getString(R.string.feed_secret));
            }
        }
    }

    /**
     * Cancel, index 0, only dismisses the dialog.
     */
    private void onNotEnoughChipsDialogResult(int index) {
        notEnoughChipsDialog.dismiss();
        if (index == 1) { // Buy
            executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
        }
        // Else = Cancel
    }

    /**
     * Shows the ticket count on the tournament button; a count of zero hides the badge.
     */
    public final void updateTournamentTicketsBadge(MainResponse_9 specialMainResponse) {
        int count = specialMainResponse.numberOfTournamentTickets;

        if (count == 0) {
            ticketsText.setText(String.valueOf(0));
            ticketsText.setVisibility(View.GONE);
        } else {
            ticketsText.setText(String.valueOf(count));
            ticketsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void specificPlayBtnTutorial() {
        // The tutorial targets the play button and receives the same runnable a tap would run.
        showTutorial(playButton, Popup.PLAY_LIVE_TUTORIAL.getId(), playLiveRunnable);
    }

    @Override
    public void specificTournamentBtnTutorial() {
        showTutorial(tournamentButton, Popup.TOURNAMENT_TUTORIAL.getId(), headsUpRunnable);
    }

    /**
     * Builds, without starting, a 166 ms fade to 0 and shrink to 70% around a point near the
     * top-left. The view is set GONE at the end, so showBalloonMessage sees it as hidden.
     */
    public final AnimatorSet hideBalloon(final View balloon) {

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(balloon, "alpha", 0f).setDuration(166);
        fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(balloon, "scaleX", 0.7f).setDuration(166);
        scaleX.setInterpolator(new EasingInterpolator(Ease.BACK_IN));

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(balloon, "scaleY", 0.7f).setDuration(166);
        scaleY.setInterpolator(new EasingInterpolator(Ease.BACK_IN));

        AnimatorSet scale = new AnimatorSet();

        scale.playTogether(fadeOut, scaleX, scaleY);

        scale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (balloon != null) {
                    balloon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Pivots are set when the animation starts, from the view's size at that moment:
                // 5% of its width and height.
                balloon.setPivotX(balloon.getWidth() * 0.05f);
                balloon.setPivotY(balloon.getHeight() * 0.05f);
            }
        });

        return scale;
    }

    /**
     * Prepares the balloon (transparent, message set, visible) and returns, unstarted, a 250 ms
     * fade-in with an overshooting grow from 60% to 100%.
     */
    public final AnimatorSet createBalloonAnimation(String message) {

        balloonLayout.setAlpha(0f);

        balloonText.setText(message);

        // Made visible before the animation, so another showBalloonMessage call sees it as visible
        // and does not start a second one.
        balloonLayout.setVisibility(View.VISIBLE);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(balloonLayout, "alpha", 1f).setDuration(250);
        fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(balloonLayout, "scaleX", 0.6f, 1f).setDuration(250);
        scaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(balloonLayout, "scaleY", 0.6f, 1f).setDuration(250);
        scaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        AnimatorSet scale = new AnimatorSet();

        scale.playTogether(fadeIn, scaleX, scaleY);

        scale.addListener(new AnimatorListenerAdapter() {

            private void positionBalloon() {
                int[] loc = new int[2];

                // Positioned below the small leagues panel, 10% of its width in from its left
                // edge. A panel 80 px wide and 60 px tall at (100, 600) puts the balloon at (108,
                // 660).
                View leaguesButton = leaguesPanel.getSmallPanel();
                leaguesButton.getLocationInWindow(loc);

                int width = (int) (leaguesButton.getWidth() * 5f);

                balloonLayout.setX(loc[0] + (leaguesButton.getWidth() * 0.1f));
                balloonLayout.setY(loc[1] + leaguesButton.getHeight());

                // The pivot is computed from five panel widths: an 80 px panel gives pivot x 20.
                balloonLayout.setPivotX(width * 0.05f);
                balloonLayout.setPivotY(balloonLayout.getHeight() * 0.05f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Clearing the shared timestamp lets the very next menu button tap pass the
                // debounce.
                Constants.BUTTONS_LAST_CLICK_TS = 0;

                // Positioning waits for layout so the balloon and the panel have measured sizes.
                Utilities.postAfterLayout(balloonLayout, this::positionBalloon);
            }
        });

        return scale;
    }

    /**
     * Opens an email composer addressed to the feedback address, with a subject holding the user
     * id, version, game, platform and device details. With no mail app installed, nothing happens.
     */
    @Override
    public void SendFeedback() {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, CommonApplication.getInstance().getString(R.string.app_name) + " - Id: "
                + CommonApplication.getInstance().getMainResponse().general_uid + " - Version Name: " + Constants.GAME_VERSION_NAME +
                " - Version Number: " + Constants.GAME_VERSION_NUMBER + " - Game Id: " + Constants.GAME_ID.getId() +
                " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - Platform Id: " + Constants.PLATFORM.getId() +
                " - Android Ver: " + Constants.OS_VERSION + " - Device: " + Constants.DEVICE_MODEL);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {CommonApplication.getInstance().getLoginResponse().feedbackEmail});

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ignored) {}
    }

    /**
     * Builds a table from the friend's seat data and opens it; city 0 becomes 1, and no side bet
     * is set.
     */
    public void joinFriendTable(OnlineUser tableToJoinOnlineUser) {

        if (tableToJoinOnlineUser != null) {

            TableResponse_9 tableToJoinTableResponse_9 = new TableResponse_9();
            tableToJoinTableResponse_9.game_server_id = tableToJoinOnlineUser.game_server_id;
            tableToJoinTableResponse_9.seats = tableToJoinOnlineUser.seats;
            tableToJoinTableResponse_9.id = tableToJoinOnlineUser.table_id;
            tableToJoinTableResponse_9.minBet = tableToJoinOnlineUser.minBet;
            tableToJoinTableResponse_9.maxBet = tableToJoinOnlineUser.maxBet;
            tableToJoinTableResponse_9.cityId = tableToJoinOnlineUser.cityId != 0 ? tableToJoinOnlineUser.cityId : 1;

            startBlackjackTable(tableToJoinTableResponse_9);
        }
    }

    /**
     * At most once per 24 hours, tells users with developer settings enabled where to find those
     * settings.
     */
    public final void showDevOptionsDialogIfNeeded() {
        final Intent devOptionIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);

        boolean developerOptionsEnabled;

        // When the development settings screen exists, the development setting is read; otherwise
        // the USB debugging setting decides.
        if (devOptionIntent.resolveActivity(getPackageManager()) != null) {
            developerOptionsEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
        } else {
            developerOptionsEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
        }

        if (developerOptionsEnabled) {

            Calendar calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTimeInMillis(System.currentTimeMillis());
            long lastTimeShownInMills = CommonApplication.getInstance().getPreferences().getLong(CommonApplication.getInstance().getString(R.string.dev_options_show_dialog), 0);
            Calendar calendarLastShown = Calendar.getInstance(Locale.getDefault());
            calendarLastShown.setTimeInMillis(lastTimeShownInMills);

            // Divides by milliseconds per hour, so the value is in whole hours; a last showing 30
            // hours ago gives 30, which passes the 24 check.
            int daysBetweenShow = ((int) ((calendarCurrent.getTimeInMillis() - calendarLastShown.getTimeInMillis()) / (1000 * 60 * 60)));

            if (daysBetweenShow >= 24 || lastTimeShownInMills == 0) {

                // The time is saved before the dialog is shown, so closing it in any way starts
                // the next 24-hour wait.
                CommonApplication.getInstance().putLong(CommonApplication.getInstance().getString(R.string.dev_options_show_dialog), calendarCurrent.getTimeInMillis());

                GeneralMessageDialog dialog = new GeneralMessageDialog(this, R.string.devOptions_title, R.string.devOptions_content,
                        new int[]{R.layout.general_dialog_black_button, R.layout.general_dialog_green_button},
                        new int[]{R.string.devOptions_btnClose, R.string.devOptions_btnGoToOpts});

                dialog.addListener(index -> onDevOptionsDialogResult(dialog, devOptionIntent, index));
                dialog.showDialog();
            }

        }
    }

    private void onDevOptionsDialogResult(GeneralMessageDialog dialog, Intent devOptionIntent, int index) {

        dialog.dismiss();

        if (index == 1) { // Go to dev options

            try {
                // A failure to open the settings screen is only logged.
                startActivityForResult(devOptionIntent, 0);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "handleShowDevelopersOptions onButtonPressed: ", e);
            } catch (Exception e) {
                Log.d(TAG, "handleShowDevelopersOptions onButtonPressed: ", e);
            }
        }

        // else = Close
    }

    /**
     * Music setup is queued on the executor, and only for these two sub ids.
     */
    public void initFeedFmIfAllowed() {

        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC) {
            executor.submit(this::initFeedFm);
        }
    }

    //region ---- Accessors for the explore dialog's listener (MainMenuActivity$16 and its tasks) ----

    static Runnable getRequestFailedRunnable(MainMenuActivity a) {
        // The returned runnable posts the network error dialog to the UI thread, so it can be run
        // from a worker.
        return () -> a.runOnUiThread(a.showNetworkErrorDialogRunnable);
    }

    static void onAuthenticationFailed(MainMenuActivity a) {
        // Routes an authentication failure from the explore listener to the same handler the
        // request tasks use.
        a.generalUserIsNotFound();
    }

    /**
     * Static accessors that give the explore dialog's listener and its tasks the fields of a given
     * activity; several names lead to the same field.
     */
    static ExploreDialog getExploreDialog(MainMenuActivity a) {
        return a.exploreDialog;
    }

    /**
     * Returns the same explore dialog; there is no separate private tables dialog.
     */
    static ExploreDialog getPrivateTablesDialog(MainMenuActivity a) {
        return a.exploreDialog;
    }

    static void setExploreDialog(MainMenuActivity a, ExploreDialog dialog) {
        a.exploreDialog = dialog;
    }

    /**
     * Every executor accessor returns the same executor instance, so all these tasks are submitted
     * to one executor.
     */
    static ExecutorService getExecutorService(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getAcceptInviteExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getBookTableExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getCitiesExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getExtendReservationExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getPrivateTablesExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getInviteFriendsExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getLeaderboardsExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getCityTablesExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getTournamentsUpdateExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getDefaultTournamentExecutor(MainMenuActivity a) {
        return a.executor;
    }

    static ExecutorService getPricePointsExecutor(MainMenuActivity a) {
        return a.executor;
    }

    /**
     * Each call creates a new list task with the default cityId of -1.
     */
    static Runnable getTournamentsUpdateRunnable(MainMenuActivity a) {
        return a.new GetTournamentsListRunnable();
    }

    /**
     * The default tournament runnable is the rewarded video flow.
     */
    static Runnable getDefaultTournamentRunnable(MainMenuActivity a) {
        return a.videoRewardRunnable;
    }

    /**
     * Going to a table pauses the background music through this runnable.
     */
    static Runnable getTableGoToRunnable(MainMenuActivity a) {
        return a::pauseBackgroundMusic;
    }

    static void openLeaderboards(MainMenuActivity a) {
        // The dialog opens with the cached ladder state, which may still be null, and a DIALOG
        // request then loads fresh data into it.
        a.showLeaguesLeaderboards(a.ladderUserState);
        a.executor.submit(a.new GetLeaguesForMmRunnable(GetLeaguesFromState.DIALOG));
    }

    static void onExploreDialogShown(MainMenuActivity a) {
        a.pauseBackgroundMusic();
    }

    static void onExploreDialogClosed(MainMenuActivity a) {
        a.resumeBackgroundMusic();
    }

    static void goToTable(MainMenuActivity a, TableResponse_9 table) {
        a.startBlackjackTable(table);
    }

    static void joinPrivateTable(MainMenuActivity a, TableResponse_9 table) {
        a.startBlackjackTable(table);
    }

    static void joinTournament(MainMenuActivity a, BlackjackTournamentType type, int level, int status, int numOfRounds) {
        a.startTournamentActivity(type, level, status, numOfRounds);
    }

    static void buyPricePoint(MainMenuActivity a, String mixedPricePointId) {
        a.buyThisItemFromString(mixedPricePointId);
    }

    static void checkoutPricePoint(MainMenuActivity a, CheckoutPricePointResponse response, Boolean isSpecial) {
        a.buyThisItem(response, isSpecial);
    }

    /**
     * Every retry dialog accessor returns the shared network connection dialog.
     */
    static GeneralMessageDialog getFetchTablesRetryDialog(MainMenuActivity a) {
        return a.networkConnectionProblemsDialog;
    }

    static GeneralMessageDialog getBookTableRetryDialog(MainMenuActivity a) {
        return a.networkConnectionProblemsDialog;
    }

    static GeneralMessageDialog getExtendTableRetryDialog(MainMenuActivity a) {
        return a.networkConnectionProblemsDialog;
    }

    static GeneralMessageDialog getInviteFriendsRetryDialog(MainMenuActivity a) {
        return a.networkConnectionProblemsDialog;
    }

    static GeneralMessageDialog getJoinTableRetryDialog(MainMenuActivity a) {
        return a.networkConnectionProblemsDialog;
    }

    /**
     * Every retry setter writes the single retryRunnable field, so the latest setter, or any
     * request task started afterwards, decides what retry runs.
     */
    static void setFetchTablesRetryTask(MainMenuActivity a, Runnable task) {
        a.retryRunnable = task;
    }

    static void setBookTableRetryTask(MainMenuActivity a, Runnable task) {
        a.retryRunnable = task;
    }

    static void setExtendTableRetryTask(MainMenuActivity a, Runnable task) {
        a.retryRunnable = task;
    }

    static void setInviteFriendsRetryTask(MainMenuActivity a, Runnable task) {
        a.retryRunnable = task;
    }

    static void setJoinTableRetryTask(MainMenuActivity a, Runnable task) {
        a.retryRunnable = task;
    }

    /**
     * The show and hide accessors of every flow return the same two shared progress runnables.
     */
    static Runnable fetchTablesShowProgress(MainMenuActivity a) {
        return a.showProgressBarRunnable;
    }

    static Runnable fetchTablesHideProgress(MainMenuActivity a) {
        return a.hideProgressBarRunnable;
    }

    static Runnable bookTableShowProgress(MainMenuActivity a) {
        return a.showProgressBarRunnable;
    }

    static Runnable bookTableHideProgress(MainMenuActivity a) {
        return a.hideProgressBarRunnable;
    }

    static Runnable extendTableShowProgress(MainMenuActivity a) {
        return a.showProgressBarRunnable;
    }

    static Runnable extendTableHideProgress(MainMenuActivity a) {
        return a.hideProgressBarRunnable;
    }

    static Runnable inviteFriendsShowProgress(MainMenuActivity a) {
        return a.showProgressBarRunnable;
    }

    static Runnable inviteFriendsHideProgress(MainMenuActivity a) {
        return a.hideProgressBarRunnable;
    }

    static Runnable joinTableShowProgress(MainMenuActivity a) {
        return a.showProgressBarRunnable;
    }

    static Runnable joinTableHideProgress(MainMenuActivity a) {
        return a.hideProgressBarRunnable;
    }
    //endregion
}
