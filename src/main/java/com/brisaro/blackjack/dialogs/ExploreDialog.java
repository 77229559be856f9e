/*
 * Full-screen dialog that hosts three lobby screens over one shared set of views: a horizontal
 * strip of casino cities that leads into one city's table list, a strip of tournament cards with a
 * leaderboard sign, and a private-tables overlay on top. The outer class binds and sizes the
 * views, then sends its public entry points and back presses to an ExploreTables or
 * ExploreTournaments helper according to visibleType, and each helper rewrites that field as it
 * switches screens. Data arrives as response objects through the public methods, and user actions
 * go back out through the ExploreDialogListener. The helpers are inner classes, so they read and
 * change the dialog's view fields directly, and several guards refuse new work while a switch or
 * dismiss animator is still running.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.adapters.ExplorePrivateTablesAdapter;
import com.brisaro.blackjack.adapters.ExploreTablesAdapter;
import com.brisaro.blackjack.dynamic_image_cache.AvatarImage;
import com.brisaro.blackjack.dynamic_image_cache.tables.TableImage;
import com.brisaro.blackjack.enums.SortBy;
import com.brisaro.blackjack.enums.VisibleType;
import com.brisaro.blackjack.interfaces.ExploreDialogListener;
import com.brisaro.blackjack.interfaces.ExploreTablesCityLayoutViewListener;
import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;
import com.brisaro.blackjack.responses.BlackjackCityResponse;
import com.brisaro.blackjack.responses.BlackjackTournamentType;
import com.brisaro.blackjack.responses.ExploreTablesCitiesResponse;
import com.brisaro.blackjack.responses.ExploreTablesCityResponse;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.blackjack.responses.TournamentsResponse_9;
import com.brisaro.blackjack.views.ingame.tournament.TournamentCityView;
import com.brisaro.blackjack.views.mainmenu.ExploreTablesCityLayoutView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.enumerations.LeaderboardPrize;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.LinearLayoutManager_VariableScrollSpeed;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.FaqHelperView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Each public show method calls show() first, which lets the platform run onCreate on first use,
 * so the bound view fields exist before a helper is constructed.
 */
public class ExploreDialog extends Dialog {

    public LinearLayout containerTypes;
    public MyTextView onlinePlayersText;
    public FrameLayout cityContainer;
    public ViewGroup bottomLeftButtons;
    public ImageButton exitButton;
    public MyButton extraButton;
    public FrameLayout privateTablesParent;
    public MyButton privateTablesButton;
    public ViewGroup leaderboardContainer;
    public MyButton leaderboardButton;
    public MyTextView ledSignText;
    public MyTextView tournamentsWordText;
    public ImageView podiumImage;
    public ExploreDialogListener listener;
    public ExploreTables exploreTables;
    public ExploreTablesCitiesResponse citiesResponse;
    public ExploreTournaments exploreTournaments;
    public BlackjackCityResponse cityResponse;
    public CompositeDisposable disposables;
    public FrameLayout privateTablesRoot;
    public FrameLayout privateTablesContainer;
    public MyTextView privateTablesTitle;
    public RecyclerView privateTablesList;
    public FrameLayout tableInfoView;
    public FrameLayout tablesListView;
    public MyTextView remainingText;
    public MyButton extendReservationButton;
    public MyButton sendKeyButton;
    public MyButton playButton;
    public FrameLayout stickyRowParent;
    public ImageView stickyRowBackground;
    public MyTextView optionsTitleText;
    public ImageButton backButton;
    public ImageView closeButton;
    public FrameLayout containerParent;
    public ImageView backImage;
    public MyTextView titleText1;
    public MyTextView titleText2;
    public HorizontalScrollView elementsScrollView;
    /**
     * Which screen is on display. It is NONE until a helper fills it and null after dismiss, and
     * the helpers rewrite it as they switch; onBackPressed and forceUpdateIfAllowed branch on it.
     */
    public VisibleType visibleType = VisibleType.NONE;
    /**
     * Last value passed to updateExitListener; goBack reads it to decide whether a back press on
     * the city strip may close the content.
     */
    private boolean exitEnabled;
    public int leagueId;
    /**
     * Held weakly so the dialog does not keep the activity reachable; every use calls get() and
     * casts the result to Activity.
     */
    public WeakReference activityRef;

    /**
     * Uses the FullScreenDialogTheme style; leagueId is later passed to every city and tournament
     * view when it is filled.
     */
    public ExploreDialog(Activity activity, int leagueId) {
        super(activity, R.style.FullScreenDialogTheme);
        this.leagueId = leagueId;
        activityRef = new WeakReference(activity);
    }

    private void onLeaderboardShortcutClicked(View view) {
        notifyLeaderboardShortcut();
    }

    private boolean onContainerLongClick(View view) {
        return forceUpdateIfAllowed();
    }

    /**
     * Must run after setContentView, because both listeners go on views from the inflated layout;
     * the long press on the container is the debug-only refresh of forceUpdateIfAllowed.
     */
    public final void bindClickListeners() {
        findViewById(R.id.exploreDialog_btnLeaderboardShortcut).setOnClickListener((view ->
                onLeaderboardShortcutClicked(view)));
        findViewById(R.id.exploreDialog_Container_parent).setOnLongClickListener((view ->
                onContainerLongClick(view)));
    }

    /**
     * Works only in debuggable builds: it shows a toast and asks the listener to reload whichever
     * data set the current screen shows, then returns true so the long press is consumed. In other
     * builds it returns false and the long press is not handled.
     */
    public boolean forceUpdateIfAllowed() {
        if (CommonApplication.getInstance().debuggable) {
            CommonApplication.getInstance().showToastShort("Request new data from srv", false);
            if (visibleType == VisibleType.TOURNAMENTS) {
                listener.onTournamentForceUpdate();
            } else if (visibleType == VisibleType.EXPLORE_CITES) {
                listener.onCitiesForceUpdate();
            }
            return true;
        }
        return false;
    }

    /**
     * Rebinds the exit button each time so the click lambda captures the new flag. Passing false
     * does not remove the listener; the click still reaches onExitClick, which closes anyway when
     * the device is offline. Before bindViews has run, the call returns without recording the
     * flag.
     */
    public final void updateExitListener(final Boolean enabled) {
        if (exitButton == null) return;
        exitEnabled = enabled;
        exitButton.setOnClickListener((view) -> onExitClick(enabled, view));
    }

    /**
     * The Boolean is auto-unboxed. While exit is disabled a press is dropped unless there is no
     * network, which keeps the dialog closable when no response can arrive.
     */
    private void onExitClick(Boolean enabled, View view) {
        if (enabled || !CommonApplication.isNetworkConnected()) {
            onBackPressed();
        }
    }

    /**
     * Sizes every control as a fraction of DEVICE_SCREEN_HEIGHT. At a height of 1080 px the titles
     * get a 151 px text size in a 172 px tall box, and the exit button becomes 108 px square with
     * 16 px padding. containerParent starts fully transparent, and the helpers later test for that
     * alpha of 0 to decide whether an intro or fade-in is still owed.
     */
    public final void applyScreenLayout() {
        // A hardware layer makes the alpha animations on this large container cheaper; the
        // animation end listeners switch it back to LAYER_TYPE_NONE.
        containerParent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        containerParent.setAlpha(0f);
        titleText2.setAlpha(0f);
        titleText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .14f));
        titleText1.getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .16f);
        titleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .14f));
        titleText2.getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .16f);
        onlinePlayersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .052f));
        // In its initial state the exit button can close the dialog straight away.
        updateExitListener(true);
        exitButton.getLayoutParams().width = (int) (Constants.DEVICE_SCREEN_HEIGHT * .1f);
        exitButton.getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .1f);
        // Passing the same mutated LayoutParams back makes the view request a new layout with the
        // changed width and height.
        exitButton.setLayoutParams(exitButton.getLayoutParams());
        int pd = (int) (Constants.DEVICE_SCREEN_HEIGHT * .015f);
        exitButton.setPadding(pd, pd, pd, pd);
        privateTablesButton.getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .1f);
        privateTablesButton.setLayoutParams(privateTablesButton.getLayoutParams());
        privateTablesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .045f));
        privateTablesParent.setVisibility(View.VISIBLE);
        privateTablesButton.setOnClickListener((view -> onPrivateTablesButtonClick(view)));
        extraButton.setVisibility(View.VISIBLE);
        extraButton.getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .1f);
        extraButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .045f));
        leaderboardContainer.getLayoutParams().width = (int) (Constants.DEVICE_SCREEN_HEIGHT * .72f);
        ((ViewGroup.MarginLayoutParams) leaderboardContainer.getLayoutParams()).bottomMargin = (int) (Constants.DEVICE_SCREEN_HEIGHT * .02f);
        leaderboardContainer.setLayoutParams(leaderboardContainer.getLayoutParams());
        int pad = (int) (Constants.DEVICE_SCREEN_HEIGHT * .1f);
        // Padding goes on three sides only, so the bottom edge stays flush.
        leaderboardContainer.setPadding(pad, pad, pad, 0);
        leaderboardButton.getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .11f);
        leaderboardButton.setLayoutParams(leaderboardButton.getLayoutParams());
        ledSignText.getLayoutParams().width = (int) (Constants.DEVICE_SCREEN_HEIGHT * .35f);
        ((ViewGroup.MarginLayoutParams) ledSignText.getLayoutParams()).rightMargin = (int) (Constants.DEVICE_SCREEN_HEIGHT * .02f);
        ((ViewGroup.MarginLayoutParams) ledSignText.getLayoutParams()).bottomMargin = (int) (Constants.DEVICE_SCREEN_HEIGHT * .01f);
        ledSignText.setLayoutParams(ledSignText.getLayoutParams());
        ledSignText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .035f));
        int padX = (int) (Constants.DEVICE_SCREEN_HEIGHT * .035f);
        int padY = (int) (Constants.DEVICE_SCREEN_HEIGHT * .005f);
        ledSignText.setPadding(padX, padY, padX, padY);
        ((ViewGroup.MarginLayoutParams) tournamentsWordText.getLayoutParams()).rightMargin = (int) (Constants.DEVICE_SCREEN_HEIGHT * .105f);
        ((ViewGroup.MarginLayoutParams) tournamentsWordText.getLayoutParams()).bottomMargin = (int) (Constants.DEVICE_SCREEN_HEIGHT * .065f);
        tournamentsWordText.setLayoutParams(tournamentsWordText.getLayoutParams());
        tournamentsWordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .032f));
        podiumImage.getLayoutParams().width = (int) (Constants.DEVICE_SCREEN_HEIGHT * .2f);
        podiumImage.getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .2f);
        ((ViewGroup.MarginLayoutParams) podiumImage.getLayoutParams()).leftMargin = -(int) (Constants.DEVICE_SCREEN_HEIGHT * .05f);
        ((ViewGroup.MarginLayoutParams) podiumImage.getLayoutParams()).bottomMargin = -(int) (Constants.DEVICE_SCREEN_HEIGHT * .035f);
        podiumImage.setLayoutParams(podiumImage.getLayoutParams());
    }

    /**
     * Only asks the listener for data; the overlay opens when the response comes back through
     * showPrivateTables.
     */
    private void onPrivateTablesButtonClick(View view) {
        listener.onFetchPrivateTablesList();
    }

    /**
     * Needs exploreTables, so private tables can only be shown while the city screens exist; the
     * helper then moves the work to the UI thread.
     */
    public void showPrivateTables(BjPrivateTablesDetailsResponse response) {
        exploreTables.showPrivateTablesDetails(response);
    }

    /**
     * Resets the shared views to their state before show so the same dialog instance can be shown
     * again. It then drops both helpers, so the next show call builds fresh ones.
     */
    @Override
    public void dismiss() {
        // Writes 0 under the get_profile_details_not_show_popup key, undoing the 1 that show()
        // writes, so the pair brackets the time the dialog is up.
        CommonApplication.getInstance().putInt
                (((Activity) activityRef.get()).
                        getString(R.string.get_profile_details_not_show_popup), 0);

        // The cleanup is wrapped so that an exception from a partly built view tree does not stop
        // super.dismiss from running.
        try {
            onlinePlayersText.setText("");
            containerParent.setAlpha(0f);
            onlinePlayersText.setAlpha(0f);
            titleText1.setAlpha(.3f);
            titleText2.setAlpha(0f);
            containerTypes.removeAllViews();
            cityContainer.removeAllViews();
            updateExitListener(false);
            containerParent.setOnLongClickListener(null);
            // Stops the per-second reservation countdown, which would otherwise keep writing to
            // views of the closed dialog.
            if (exploreTables != null && exploreTables.privateTables != null &&
                    exploreTables.privateTables.timerDisposables != null) {
                exploreTables.privateTables.timerDisposables.clear();
            }
        } catch (Exception e) {
            Log.d("ExploreDialog", "dismiss: ", e);
        }
        exploreTables = null;
        exploreTournaments = null;
        // Set to null rather than NONE; the show paths test for null and restore NONE before they
        // use it.
        visibleType = null;
        super.dismiss();
        Log.info("ExploreDialog", "dismiss ExploreDialog ");
    }

    public final void bindViews() {
        privateTablesRoot = (FrameLayout) findViewById(R.id.exploreDialog_pt_parent);
        privateTablesContainer = (FrameLayout) findViewById(R.id.exploreDialog_pt_container);
        privateTablesTitle = (MyTextView) findViewById(R.id.exploreDialog_pt_txtTitle);
        privateTablesList = (RecyclerView) findViewById(R.id.exploreDialog_pt_rvTables);
        tableInfoView = (FrameLayout) findViewById(R.id.exploreDialog_pt_tableInfoView);
        tablesListView = (FrameLayout) findViewById(R.id.exploreDialog_pt_tablesListView);
        remainingText = (MyTextView) findViewById(R.id.exploreDialog_pt_optsView_txtRemaining);
        extendReservationButton = (MyButton) findViewById(R.id.exploreDialog_pt_optsView_btnExtendReservation);
        sendKeyButton = (MyButton) findViewById(R.id.exploreDialog_pt_optsView_btnSendKeyToFriends);
        playButton = (MyButton) findViewById(R.id.exploreDialog_pt_optsView_btnPlay);
        stickyRowParent = (FrameLayout) findViewById(R.id.exploreDialog_pt_stickyRowParent);
        stickyRowBackground = (ImageView) findViewById(R.id.exploreDialog_pt_stickyRowBackground);
        optionsTitleText = (MyTextView) findViewById(R.id.exploreDialog_pt_optsViewTitles_txtTitle);
        backButton = (ImageButton) findViewById(R.id.exploreDialog_pt_optsViewTitles_btnBack);
        closeButton = (ImageView) findViewById(R.id.exploreDialog_pt_closeBtn);
        containerParent = (FrameLayout) findViewById(R.id.exploreDialog_Container_parent);
        backImage = (ImageView) findViewById(R.id.explore_dialog_backImg);
        titleText1 = (MyTextView) findViewById(R.id.exploreDialog_tvTitle01);
        titleText2 = (MyTextView) findViewById(R.id.exploreDialog_tvTitle02);
        elementsScrollView = (HorizontalScrollView) findViewById(R.id.exploreDialog_scrollView_elements);
        containerTypes = (LinearLayout) findViewById(R.id.exploreDialog_Container_types);
        onlinePlayersText = (MyTextView) findViewById(R.id.exploreDialog_tvOnlinePlayers);
        cityContainer = (FrameLayout) findViewById(R.id.exploreTables_Container_addCityHere);
        bottomLeftButtons = (ViewGroup) findViewById(R.id.exploreDialog_Container_bottomLeftButtons);
        exitButton = (ImageButton) findViewById(R.id.exploreDialog_btnExit);
        extraButton = (MyButton) findViewById(R.id.exploreDialog_btnExtra);
        privateTablesParent = (FrameLayout) findViewById(R.id.exploreDialog_btnPrivateTablesParent);
        privateTablesButton = (MyButton) findViewById(R.id.exploreDialog_btnPrivateTablesBtn);
        leaderboardContainer = (ViewGroup) findViewById(R.id.exploreDialog_Container_leaderboardShortcut);
        leaderboardButton = (MyButton) findViewById(R.id.exploreDialog_btnLeaderboardShortcut);
        ledSignText = (MyTextView) findViewById(R.id.exploreDialog_tvLedSign);
        tournamentsWordText = (MyTextView) findViewById(R.id.exploreDialog_tvTournamentsWord);
        podiumImage = (ImageView) findViewById(R.id.exploreDialog_ivPodium);
    }

    /**
     * Does not call super, so the system back key never closes the dialog directly. It goes to the
     * active helper, and with no helper or an unmatched visibleType (NONE or null) it does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (exploreTables != null && (visibleType == VisibleType.EXPLORE_CITES || visibleType ==
                VisibleType.EXPLORE_CITY)) {
            exploreTables.goBack();
        } else if (exploreTournaments != null && visibleType == VisibleType.TOURNAMENTS) {
            exploreTournaments.onBackPressedTournaments();
        }
    }

    /**
     * Order matters: the layout must be set before bindViews looks views up, and
     * bindClickListeners and applyScreenLayout use the inflated views and the bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own background show through the
        // full-screen theme.
        this.getWindow().
                setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.explore_dialog);
        bindViews();
        bindClickListeners();
        applyScreenLayout();
    }


    /**
     * A new CompositeDisposable is made on each start, because the one from the previous stop has
     * been disposed and would dispose anything added to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        disposables = new CompositeDisposable();
    }

    /**
     * Cancels the leaderboard sign ticker. It assumes onStart has run, since disposables is only
     * created there.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void setListener(ExploreDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Last city chosen by showCityTablesView, or null before any city has been opened.
     */
    public BlackjackCityResponse getCurrentCity() {
        return cityResponse;
    }

    public VisibleType getCurrentVisibleType() {
        return visibleType;
    }

    public void setCitiesResponse(ExploreTablesCitiesResponse response) {
        citiesResponse = response;
    }

    public void showCities(ExploreTablesCitiesResponse response) {
        showCitiesWithAnimation(response, false);
    }

    /**
     * Creates ExploreTables on first use and keeps it across calls, so a repeated call refreshes
     * the existing strip in place. animToPosition reaches updateCities as its isUpdate flag, and
     * that flag decides whether a forced reload follows the intro animation.
     */
    public void showCitiesWithAnimation(ExploreTablesCitiesResponse response, boolean animToPosition) {
        if (!isShowing()) {
            show();
        }
        if (exploreTables == null) {
            exploreTables = new ExploreTables(leagueId);
        }
        setCitiesResponse(response);
        // After dismiss visibleType is null. updateCities reads it, including a toString call in a
        // log line, so it is restored first.
        if (visibleType == null) {
            visibleType = VisibleType.NONE;
        }
        exploreTables.updateCities(response, animToPosition);
    }


    /**
     * Must be called between onStart and onStop, because the ticker goes into disposables, which
     * is null before the first start and disposed after a stop. The prize pool and the remaining
     * time are both computed once here, and every later tick reuses those values.
     */
    public void startLeaderboardSign(LeaderboardResponse leaderboardResponse){
        final long prizePool = sumPrizeChips(leaderboardResponse.prizes);
        // The result is read as days, hours and minutes at indices 0, 1 and 2 by the text below,
        // taken from the gap between the leaderboard end and the current server time.
        final long[] remainingTime = DateUtils.splitDuration(leaderboardResponse.currentLeaderboardEnds - CommonApplication.getServerTime());
        // Alternates the LED sign between the prize pool and the remaining time every 3 seconds
        disposables.add((Disposable) Observable.interval(0L, 3L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {

            @Override
            public void onNext(Long aLong) {
                // interval(0, 3 s) emits 0 at once, then 1, 2 and so on. Even ticks (0 s, 6 s, 12
                // s) show the prize pool and odd ticks (3 s, 9 s) show the expiry.
                if ((long) aLong % 2 == 0) {
                    // The HTML template holds two coloured runs. $1 and $2 are plain text
                    // placeholders replaced by the label and the value, and any B or M in the
                    // formatted amount is spelled out as Billion or Million.
                    ledSignText.setText(Html.fromHtml(new StringBuilder().
                            append("<font color=#ffffff>$1&nbsp;&nbsp;</font> <font color=#16efff>$2</font>").
                            toString().replace("$1", "Prize Pool:").replace("$2", FormatMoney.format(prizePool).replace("B", " Billion").replace("M", " Million"))));
                } else {
                    ledSignText.setText(Html.fromHtml(new StringBuilder().
                            append("<font color=#ffffff>$1&nbsp;&nbsp;</font> <font color=#16efff>$2</font>").toString().replace("$1", "Expires:").replace("$2", remainingTime[0] + "d " + remainingTime[1] + "h " + remainingTime[2] + "m")));
                }
            }

            @Override
            public void onComplete() {
            }

            // Errors are swallowed, so the sign keeps its last text.
            @Override
            public void onError(Throwable throwable) {
            }
        }));
    }

    /**
     * Once the window is up, the listener is told. A pending private-table invitation message in
     * preferences then clicks the private tables button, which requests the list;
     * fillPrivateTablesList later reads the same message to preselect a table and then clears it.
     */
    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onShowMe();
        }

        CommonApplication.getInstance().putInt
                (((Activity) activityRef.get()).
                        getString(R.string.get_profile_details_not_show_popup), 1);

        if (CommonApplication.getInstance().getPreferences().getString(getContext().getString(R.string.join_private_table_message), null) != null) {
            privateTablesButton.callOnClick();
        }
    }

    /**
     * Creates the tables helper if needed, so a city can be opened without the strip.
     * showCityTablesView still asks the listener to close when no cities response has been stored
     * yet.
     */
    public void showCityTables(ExploreTablesCityResponse response, int gotoCity_id, boolean isAnimToNewCity) {
        if (!isShowing()) {
            show();
        }
        if (exploreTables == null) {
            exploreTables = new ExploreTables(leagueId);
        }
        exploreTables.showCityTablesView(response, gotoCity_id, isAnimToNewCity);
        Log.info("ExploreDialog", "gotoTablesCity: " + response.collectedDiamonds + "/"
                + response.maxCollectableDiamonds);
    }

    /**
     * Adds up the chips of every prize, treating the raw list as LeaderboardPrize elements; an
     * empty list gives 0. For prizes of 500, 300 and 200 chips the pool is 1000.
     */
    public final long sumPrizeChips(List list) {
        long sum = 0;
        for (LeaderboardPrize p : (List<LeaderboardPrize>) list) {
            sum += p.chips;
        }
        return sum;
    }

    public void notifyLeaderboardShortcut() {
        listener.onClickedBTN_LeaderboardsShortcut();
    }

    /**
     * visibleType is set before show(), so getCurrentVisibleType already reports TOURNAMENTS when
     * onShowMe fires. The helper is created once and reused, which makes later calls in-place
     * updates.
     */
    public void showTournaments(TournamentsResponse_9 tournamentsResponse) {
        visibleType = VisibleType.TOURNAMENTS;
        if (!isShowing()) {
            show();
        }
        if (exploreTournaments == null) {
            exploreTournaments = new ExploreTournaments();
        }
        exploreTournaments.updateTournaments(tournamentsResponse);
    }

    /**
     * Releases the locks taken while a request was in flight: the city views get their listener
     * back and become clickable, and the exit button works again.
     */
    public void onNetworkFailure() {
        Log.info("ExploreDialog", "onNetworkFailure()");
        if (exploreTables != null)
            exploreTables.setCityListeners();
        updateExitListener(true);
    }

    /**
     * This method and the two below forward to the tournaments helper and do nothing when no
     * tournament screen has been built.
     */
    public void enableFirstTournament() {
        if (exploreTournaments != null) {
            exploreTournaments.enableFirstTournamentClick();
        }
    }

    public void buyTournamentTicket(int productId) {
        if (exploreTournaments != null) {
            exploreTournaments.buyTicketById(productId);
        }
    }

    public void showTicketTear() {
        if (exploreTournaments != null) {
            exploreTournaments.tearFirstTicket();
        }
    }

    /**
     * Drives the city strip and the table list of one city. updateCities builds one
     * ExploreTablesCityLayoutView per city into containerTypes. A city click runs through
     * cityLayoutListener to the outer listener, whose answer comes back through
     * showCityTablesView; that method fades the strip out, fills the table recycler and sets
     * EXPLORE_CITY. goBack or a new updateCities reverses this with switchCityToCities. The helper
     * also owns the PrivateTables helper and the sort state of the table list.
     */
    public class ExploreTables {
        public List faqHelperList;
        public List tables;
        /**
         * One view per city, indexed like citiesResponse.cities. It is created by the first
         * updateCities and reused afterwards, with its length fixed at that first city count.
         */
        public ExploreTablesCityLayoutView[] cityLayouts;
        /**
         * Separate copy of the chosen city, shown above the table list in cityContainer. It is
         * created lazily and dropped when the strip comes back.
         */
        public ExploreTablesCityLayoutView selectedCityLayout;
        public RecyclerView tablesRecycler;
        public ExploreTablesAdapter tablesAdapter;
        /**
         * Current header sort. It is null until a header is clicked and is reset to null whenever
         * the strip is rebuilt; the header handlers flip between ASC and DESC based on it.
         */
        public SortBy sortBy;
        public AnimatorSet introAnimator;
        public AnimatorSet switchAnimator;
        public ObjectAnimator dismissAnimator;
        public PrivateTables privateTables;
        /**
         * Screen position reported by the last accepted city click; index 0 becomes the starting
         * translationX when the selected city animates into place.
         */
        public int cityClickPosition[] = new int[2];
        /**
         * A value of 1.0 means not computed yet. adjustScaleFactor derives the real value from the
         * screen height and density, and it also sets an out-of-range result back to 1.
         */
        public float cityScale = 1.0f;
        /**
         * Time of the last city click passed on to the listener, used to drop repeats within 2
         * seconds.
         */
        public long lastCityClickTime = 0;
        /**
         * True when updateCities runs while the strip is already on screen. The existing views are
         * then refilled in place instead of being removed, added again and rescaled.
         */
        public boolean justUpdate = false;
        /**
         * Unscaled width of a city view. It is captured from the first laid-out view and reused
         * afterwards, so repeated scaling does not compound.
         */
        public int cityWidth = 0;
        /**
         * The isUpdate flag of the latest updateCities call. When it is set, the end of the intro
         * animation asks the listener for fresh city data.
         */
        public boolean lastJustUpdate = false;

        /**
         * One instance is shared by every city view. clearAll sets it to null, after which
         * setCityListeners hands null to the views.
         */
        public ExploreTablesCityLayoutViewListener cityLayoutListener = new ExploreTablesCityLayoutViewListener() {
            @Override
            public void onCityClickedAnimStart() {
                updateExitListener(false);
                setCitiesClickable(false);
            }

            @Override
            public void onCityClickedAnimStop(BlackjackCityResponse cityResponse,
                                              int[] cityClickPosition) {
                Log.info("ExploreDialog", "onCityClickedAnimStop: " + cityResponse.name);
                updateExitListener(true);
                setCitiesClickable(true);
                // ignore repeated city selections within 2 seconds
                if (lastCityClickTime < (System.currentTimeMillis() - 2000)) {
                    // With the last accepted click at 10 000 ms, a click at 11 500 ms fails the
                    // test (10 000 is not below 9 500) and is dropped, while one at 12 500 ms
                    // passes (10 000 < 10 500).
                    lastCityClickTime = System.currentTimeMillis();
                    // The position is stored before the request goes out, because
                    // showCityTablesView reads it when the response arrives.
                    ExploreTables.this.cityClickPosition = cityClickPosition;
                    listener.onTableCitySelected(cityResponse);
                }
            }

            @Override
            public void onSaleBannerPressed(LoyaltyLevelDetails loyaltyLevelResponse) {
                listener.onTableSaleBannerPressed(loyaltyLevelResponse);
            }

            @Override
            public void showBuyChipsDiamondsDialog() {
                listener.showBuyChipsDiamondsDialog();
            }
        };
        /**
         * Bound to the extra button, which reads LOBBY while this helper is active. It fades the
         * content out and then tears everything down through clearAll.
         */
        public final View.OnClickListener lobbyClickListener = this::onLobbyPressed;
        /**
         * Six orderings of TableResponse_9 used by sortTables and sortAndGroupTables. They are
         * built in the constructor and set to null in clearAll.
         */
        public Comparator tableIdAscComparator;
        public Comparator tableIdDescComparator;
        public Comparator emptySeatsAscComparator;
        public Comparator emptySeatsDescComparator;
        public Comparator stakesAscComparator;
        public Comparator stakesDescComparator;
        public String[] tutorialTexts;
        public int leagueId;
        public FrameLayout selectTableWrapper;
        public ImageView tableBackground;
        /**
         * Three seat slots of the table preview; their indices match onlineGuids indices 0 to 2.
         */
        public FrameLayout[] seatContainers;
        public CircleImageView[] seatAvatars;
        public MyTextView tableLabel;
        public MyTextView playersLabel;
        public MyTextView stakesLabel;
        public MyButton goToTableButton;

        /**
         * Must run after bindViews, because it uses the bound fields and looks up its own preview
         * views. It leaves the preview hidden and transparent, hides the extra button (relabelled
         * LOBBY for later) and the private tables overlay, and sets both titles. The city scale
         * calculation waits until containerParent has been laid out.
         */
        public ExploreTables(int leagueId) {
            tableIdAscComparator = new Comparator<TableResponse_9>() {
                @Override
                public int compare(TableResponse_9 o1, TableResponse_9 o2) {
                    // Long.compareTo on the ids gives ascending id order, for example 12, 40, 57.
                    return Long.valueOf(o1.id).compareTo(Long.valueOf(o2.id));
                }
            };

            tableIdDescComparator = new Comparator<TableResponse_9>() {
                @Override
                public int compare(TableResponse_9 o1, TableResponse_9 o2) {
                    return Long.valueOf(o2.id).compareTo(Long.valueOf(o1.id));
                }
            };

            emptySeatsAscComparator = new Comparator<TableResponse_9>() {
                @Override
                public int compare(TableResponse_9 o1, TableResponse_9 o2) {
                    // Compares free seats (seats minus seatsPlaying). A 5-seat table with 4
                    // playing (1 free) sorts ahead of one with 2 playing (3 free).
                    return Long.valueOf(o1.seats - o1.seatsPlaying).
                            compareTo(Long.valueOf(o2.seats - o2.seatsPlaying));
                }
            };

            emptySeatsDescComparator = new Comparator<TableResponse_9>() {
                @Override
                public int compare(TableResponse_9 o1, TableResponse_9 o2) {
                    return Long.valueOf(o2.seats - o2.seatsPlaying).
                            compareTo(Long.valueOf(o1.seats - o1.seatsPlaying));
                }
            };

            stakesAscComparator = new Comparator<TableResponse_9>() {
                @Override
                public int compare(TableResponse_9 o1, TableResponse_9 o2) {
                    // Compares minimum bets. Its descending twin is the order sortAndGroupTables
                    // uses inside every group.
                    return Long.valueOf(o1.minBet.longValue()).compareTo(Long.valueOf(o2.minBet.longValue()));
                }
            };

            stakesDescComparator = new Comparator<TableResponse_9>() {
                @Override
                public int compare(TableResponse_9 o1, TableResponse_9 o2) {
                    return Long.valueOf(o2.minBet.longValue()).compareTo(Long.valueOf(o1.minBet.longValue()));
                }
            };

            tutorialTexts = new String[]{
                    ((Activity) activityRef.get()).getString(R.string.exporetables_tutorial1)
            };
            this.leagueId = leagueId;
            selectTableWrapper = (FrameLayout) findViewById(R.id.explore_tables_selectTableWrapper);
            selectTableWrapper.setVisibility(View.GONE);
            selectTableWrapper.setAlpha(0);
            findViewById(R.id.exploreDialog_btnExtra).setVisibility(View.GONE);
            tableBackground = (ImageView) findViewById(R.id.explore_tables_tableBack);
            tableBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The seat views are listed in reverse layout order, so onlineGuids[0] is drawn in
            // avatar3 and onlineGuids[2] in avatar1.
            seatContainers = new FrameLayout[]{(FrameLayout) findViewById(R.id.explore_tables_avatar3),
                    (FrameLayout) findViewById(R.id.explore_tables_avatar2),
                    (FrameLayout) findViewById(R.id.explore_tables_avatar1)};
            seatAvatars = new CircleImageView[3];
            // Each slot gets a CircleImageView sized 0x0; setSeatAvatar gives it a real size when
            // an avatar arrives.
            for (int i = 0; i < seatContainers.length; i++) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
                params.gravity = Gravity.CENTER;
                seatAvatars[i] = new CircleImageView((Context) activityRef.get());
                seatContainers[i].addView(seatAvatars[i], params);
            }

            privateTablesRoot.setVisibility(View.GONE);
            extraButton.setText(((Activity) activityRef.get()).getString(R.string.lobby_caps));
            extraButton.setVisibility(View.GONE);
            // The listener is bound now, although the button stays hidden until switchCitiesToCity
            // shows it.
            extraButton.setOnClickListener(lobbyClickListener);

            tableLabel = (MyTextView) findViewById(R.id.label_table);
            stakesLabel = (MyTextView) findViewById(R.id.label_stakes);
            playersLabel = (MyTextView) findViewById(R.id.label_players);
            tableLabel.setOnClickListener((view) -> onTableHeaderClick(view));
            stakesLabel.setOnClickListener((view) -> onStakesHeaderClick(view));
            playersLabel.setOnClickListener((view) -> onPlayersHeaderClick(view));

            titleText1.setText(((Activity) activityRef.get()).getString(R.string.choose_a_casino_to_join_in));
            titleText2.setText(((Activity) activityRef.get()).getString(R.string.select_a_table_to_play));

            goToTableButton = (MyButton) findViewById(R.id.explore_tables_btnGoToTable);
            // Runs adjustScaleFactor after the next layout pass of containerParent.
            Utilities.postAfterLayout(containerParent, () -> resetCityScale());
            leaderboardContainer.setVisibility(View.GONE);
        }

        /**
         * Sizes the avatar to 90 % of its slot's width (a 120 px slot gives a 108 px image) and
         * gives the slot the avatar_selection background. It returns silently when the arrays or
         * the slot are gone, which happens once clearAll has set seatAvatars to null while a load
         * was still running.
         */
        private void setSeatAvatar(int pos, Bitmap bmp) {
            if (seatAvatars == null || seatAvatars[pos] == null || seatContainers == null ||
                    seatContainers[pos] == null) {
                return;
            }
            int size = (int) (0.9f * seatContainers[pos].getWidth());
            seatAvatars[pos].getLayoutParams().width = size;
            seatAvatars[pos].getLayoutParams().height = size;
            seatContainers[pos].setBackgroundResource(R.drawable.avatar_selection);
            seatAvatars[pos].setImageBitmap(bmp);
        }

        /**
         * The avatar load callback is moved onto the UI thread before it touches views.
         */
        private void setSeatAvatarOnUi(int pos, Bitmap bmp) {
            ((Activity) activityRef.get()).runOnUiThread(() -> setSeatAvatar(pos, bmp));
        }

        /**
         * Reads the table at the position captured when that table was previewed. It goes straight
         * to the listener, without the fade-out that dismissTables(table) would play.
         */
        private void onGoToTable(int position, View view) {
            listener.onTableGoTo(tablesAdapter.getTable(position));
        }

        /**
         * Clicking the header of the active ascending sort flips it to descending; any other
         * state, including no sort yet, starts ascending.
         */
        private void onTableHeaderClick(View view) {
            sortTables(sortBy == SortBy.TABLE_ASC ? SortBy.TABLE_DESC : SortBy.TABLE_ASC);
        }

        private void onStakesHeaderClick(View view) {
            sortTables(sortBy == SortBy.STAKES_ASC ? SortBy.STAKES_DESC : SortBy.STAKES_ASC);
        }

        private void onPlayersHeaderClick(View view) {
            sortTables(sortBy == SortBy.PLAYERS_ASC ? SortBy.PLAYERS_DESC : SortBy.PLAYERS_ASC);
        }

        private void resetCityScale() {
            adjustScaleFactor();
        }

        private void onLobbyPressed(View view) {
            Log.info("ExploreDialog", "onLobbyPressed()");
            dismissTables(null);
        }

        /**
         * Creates the private tables helper on first use. Its constructor starts the overlay
         * transparent, and fillPrivateTablesList fades it in.
         */
        private void setPrivateTablesDetails(BjPrivateTablesDetailsResponse response) {
            if (privateTables == null) privateTables = new PrivateTables();
            privateTables.fillPrivateTablesList(response);
        }

        /**
         * Scales the table wrapper so its width becomes 91 % of the container's: a 2000 px
         * container and a 1600 px wrapper give 1.1375. A non-positive result leaves the scale at
         * 1.
         */
        private void scaleTablesLayout() {
            float scale = containerParent.getWidth() * .91f / selectTableWrapper.getWidth();
            selectTableWrapper.setScaleX(scale > 0 ? scale : 1);
            selectTableWrapper.setScaleY(scale > 0 ? scale : 1);
            Log.info("debug", "scale wLatestSelectedCity tables layout: " + scale);

        }

        /**
         * Runs after layout. On a full rebuild every city view is sized to cityWidth and the
         * screen height, both times cityScale, and its parent is scaled by the same factor. The
         * loop stops early if the array or an entry is missing. With cityWidth 300, a screen
         * height of 1080 and cityScale 1.174, a view becomes 352 x 1267 px.
         */
        private void scaleCityLayouts(ExploreTablesCitiesResponse citiesResponse) {
            if (!justUpdate) {
                for (int i = 0; i < citiesResponse.cities.size(); i++) {
                    if (cityLayouts == null || cityLayouts[i] == null) {
                        return;
                    }
                    // Captured only once, from the first view, so later calls keep scaling the
                    // original width rather than an already enlarged one.
                    if (cityWidth == 0) {
                        cityWidth = cityLayouts[i].getWidth();
                    }
                    cityLayouts[i].getLayoutParams().width = (int) (cityWidth * cityScale);
                    cityLayouts[i].getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * cityScale);
                    cityLayouts[i].getMyParent().setScaleX(cityScale);
                    cityLayouts[i].getMyParent().setScaleY(cityScale);
                    cityLayouts[i].requestLayout();
                }
                if (cityLayouts[0] != null)
                    cityLayouts[0].requestLayout();
            }
            // A transparent container means the strip has not been introduced yet, so the intro
            // plays now; during in-place updates the container is already visible and no intro
            // runs.
            if (cityLayouts[0] != null && containerParent.getAlpha() == 0) {
                playIntroAnimation();
            }
        }

        /**
         * Previews the table at a list position, doing nothing when selectPosition returns false.
         * Each of the three slots is reset to the empty-seat look. When the table is on the
         * current game server and onlineGuids[s] is positive, that seat's avatar is loaded
         * asynchronously; otherwise the slot's image is cleared.
         */
        public final void showTableInfo(int position) {
            if (tablesAdapter == null || !tablesAdapter.selectPosition(position)) {
                return;
            }
            ((MyTextView) findViewById(R.id.explore_tables_tableInfo)).setText
                    (((Activity) activityRef.get()).getString(R.string.table_caps) + " #" + tablesAdapter.getTable(position).id);
            for (int s = 0; s < seatContainers.length; s++) {
                seatContainers[s].setBackgroundResource(R.drawable.ex_tables_table_empty_seat);
                if (tablesAdapter.getTable(position).game_server_id == CommonApplication.getInstance().getGameServerResponse().id &&
                        tablesAdapter.getTable(position).onlineGuids[s] > 0) {
                    final int fs = s;
                    new AvatarImage(getContext(), tablesAdapter.getTable(position).onlineGuids[s],
                            seatContainers[fs].getWidth()).load((bmp) -> setSeatAvatarOnUi(fs, bmp));
                } else {
                    seatAvatars[s].setImageBitmap(null);
                }
                // The seat slots appear only for tables on the player's own game server; for a
                // table on another server all three are hidden.
                if (tablesAdapter.getTable(position).game_server_id != CommonApplication.getInstance().getGameServerResponse().id) {
                    seatContainers[s].setVisibility(View.GONE);
                } else {
                    seatContainers[s].setVisibility(View.VISIBLE);
                }
            }
            // Rebound on every preview, so the go button always targets the table shown last.
            goToTableButton.setOnClickListener((view) -> onGoToTable(position, view));
        }

        /**
         * Ignored while a city switch or an earlier dismiss is animating. It locks the lobby
         * button, exit and the cities, then fades containerParent out over 333 ms. After that it
         * either hands the given table to the listener or, with null as the lobby button and
         * goBack pass, tears the helper down with clearAll.
         */
        public final void dismissTables(TableResponse_9 table) {
            if (switchAnimator != null && switchAnimator.isStarted()) {
                return;
            }
            if (dismissAnimator != null && dismissAnimator.isStarted()) {
                return;
            }
            Log.info("debug", "dismissAnim!");
            extraButton.setOnClickListener(null);
            updateExitListener(false);
            setCitiesClickable(false);
            dismissAnimator = ObjectAnimator.ofFloat(containerParent, "alpha", 0f).setDuration(333);
            dismissAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (table != null) {
                        listener.onTableGoTo(table);
                    } else {
                        clearAll();
                    }
                }
            });
            dismissAnimator.start();
        }

        /**
         * Releases everything the helper holds. City views lose their click listeners, the
         * recycler its adapter and the seat avatars their bitmaps, and the comparators and
         * cityLayoutListener become null, so after this call the helper can no longer sort or
         * react to city clicks. The listener gets onCloseMe before the rest of the cleanup;
         * exploreTables itself is only set to null by ExploreDialog.dismiss.
         */
        public final void clearAll() {
            containerTypes.removeAllViews();
            if (cityLayouts != null) {
                // Every entry must be non-null at this point, since this loop runs outside the try
                // block.
                for (int i = 0; i < cityLayouts.length; i++) {
                    cityLayouts[i].clearClickListeners();
                    cityLayouts[i] = null;
                }
            }
            cityLayoutListener = null;
            if (listener != null) listener.onCloseMe();
            if (introAnimator != null)
                introAnimator.cancel();
            // The rest is wrapped so a failure is only logged; the steps after the failing one are
            // then skipped.
            try {
                if (privateTables != null) {
                    privateTables.hideTablesPanel();
                    privateTables = null;
                }
                justUpdate = false;
                tables = null;
                introAnimator = null;
                switchAnimator = null;
                dismissAnimator = null;
                cityLayouts = null;
                if (selectedCityLayout != null)
                    selectedCityLayout.clearClickListeners();
                selectedCityLayout = null;
                if (tablesRecycler != null) {
                    tablesRecycler.setAdapter(null);
                    tablesRecycler = null;
                }
                if (tablesAdapter != null) {
                    tablesAdapter.setTables(null);
                    tablesAdapter = null;
                }
                sortBy = null;
                cityContainer.removeAllViews();
                tableLabel.setOnClickListener(null);
                playersLabel.setOnClickListener(null);
                stakesLabel.setOnClickListener(null);
                tableIdAscComparator = null;
                tableIdDescComparator = null;
                emptySeatsAscComparator = null;
                emptySeatsDescComparator = null;
                stakesAscComparator = null;
                stakesDescComparator = null;
                tables = null;
                for (int i = 0; i < seatContainers.length; i++) {
                    seatAvatars[i].setImageBitmap(null);
                }
                seatAvatars = null;
            } catch (Exception e) {
                Log.d("ExploreDialog", "dismissAnim() onAnimationEnd: ", e);
            }
        }

        /**
         * Applies the flag to every city view. It does nothing before the first updateCities or
         * after clearAll.
         */
        public final void setCitiesClickable(Boolean clickable) {
            if (cityLayouts != null) {
                for (int i = 0; i < cityLayouts.length; i++) {
                    cityLayouts[i].setIsClickable(clickable);
                }
                Log.info("ExploreDialog", "enableCitiesClick: " + clickable);
            }
        }

        /**
         * Opens the table list of one city. It resolves the city by id, fills the online players
         * line, the minimum balance line and a new adapter, places the selected-city copy in
         * cityContainer and then plays one of two entry animations. When that animation ends, the
         * first table is previewed and row clicks are bound. Calls made during a city switch
         * animation are dropped, and a missing cities response or table list makes it ask the
         * listener to close and show a toast.
         */
        public void showCityTablesView(ExploreTablesCityResponse response, int gotoCity_id, boolean isAnimToNewCity) {
            if (citiesResponse == null || citiesResponse.cities.get(0) == null || response.tables == null) {
                listener.onCloseMe();
                CommonApplication.getInstance().showToastShort(((Activity) activityRef.get()).getString(R.string.oups), false);
                return;
            }
            if (switchAnimator != null && switchAnimator.isStarted()) {
                return;
            }
            // Restores NONE after a dismiss so the comparisons below work on a defined value.
            if (visibleType == null){
                visibleType = VisibleType.NONE;
            }

            // default to the first city when the requested one is not found
            cityResponse = citiesResponse.cities.get(0);
            // For ids [1, 2, 5], a request for 5 picks the third entry; a request for 9 finds
            // nothing and keeps the first.
            for (int i = 0; i < citiesResponse.cities.size(); i++) {
                if (citiesResponse.cities.get(i).id == gotoCity_id) {
                    cityResponse = citiesResponse.cities.get(i);
                    break;
                }
            }
            Log.info("ExploreDialog", "gotoTablesCity(), gotoCity: " + gotoCity_id + ", wLatestSelectedCity: " + cityResponse.id + " - " + isAnimToNewCity);
            // A request for id 2 marks the second list entry (index 1) as enterable at once, ahead
            // of the next cities update, as the log line says. The list must hold at least two
            // cities for this.
            if (gotoCity_id == 2) {
                citiesResponse.cities.get(1).canEnter = true;
                Log.info("ExploreDialog", "gotoTablesCity() did the workaround to change canEnter (only for city 2) before the call update it for better user experience");
            }


            // Fades the content in when it is still transparent, for example when a city is opened
            // before the strip was introduced.
            if (containerParent.getAlpha() == 0) {
                ObjectAnimator alphaA = ObjectAnimator.ofFloat(containerParent, "alpha", 1f).setDuration(333);
                alphaA.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                alphaA.start();
            }
            FrameLayout selectedTableWrapper = (FrameLayout) findViewById(R.id.explore_tables_part2);
            LinearLayout sideBetWrapper = (LinearLayout) findViewById(R.id.explore_tables_part3);
            // On first entry from the strip this runs the switch animation and hides both table
            // panels, so the entry animation below can fade them in. A refresh while the city is
            // already showing skips it.
            if (visibleType != VisibleType.EXPLORE_CITY) {
                switchCitiesToCity();
                selectedTableWrapper.setAlpha(0f);
                sideBetWrapper.setAlpha(0f);
            }
            titleText1.setAlpha(0f);
            titleText2.setAlpha(.3f);
            // Each table is stamped with the requested city id, not the resolved one, which
            // differs when the id was not found. A table takes the response-wide xmas side-bet
            // mode only if it has a side bet of its own.
            for (int t = 0; t < response.tables.size(); t++) {
                response.tables.get(t).cityId = gotoCity_id;
                if (response.xmasSideBetMode != null && response.xmasSideBetMode && response.tables.get(t).sidebet != null) {
                    response.tables.get(t).xmasSideBetMode = true;
                }
            }

            if (selectedCityLayout == null) {
                selectedCityLayout = new ExploreTablesCityLayoutView((Context) activityRef.get());
            }

            // The cached city gets the fresh diamond counters, so the selected copy shows them.
            cityResponse.collectedDiamonds = response.collectedDiamonds;
            cityResponse.maxCollectableDiamonds = response.maxCollectableDiamonds;

            selectedCityLayout.setupUIValues(cityResponse, leagueId);
            // The selected copy is for display only, so its click handling is switched off.
            selectedCityLayout.setIsClickable(false);
            selectedCityLayout.setOnClickListener(null);

            String players_online_txt = ((Activity) activityRef.get()).getString(R.string.online_players) + " (" + cityResponse.name + "): ";
            String number = String.valueOf(cityResponse.numOfOnlinePlayers);
            SpannableString onlinePlayersSpan = new SpannableString(players_online_txt + number);
            // The label and the player count get separate colours, split at the label length.
            onlinePlayersSpan.setSpan(new ForegroundColorSpan(-1778345250), 0, players_online_txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onlinePlayersSpan.setSpan(new ForegroundColorSpan(-1761607681), players_online_txt.length(), onlinePlayersSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onlinePlayersText.setText(onlinePlayersSpan);

            MyTextView underListMessageTextview = ((MyTextView) findViewById(R.id.explore_tables_underListviewMsg));
            // The message under the list is built only when a lowest chips entry is known. It has
            // four runs in two alternating colours: balance label, amount, rank label, rank name.
            // Without a loyalty level the last two are empty strings, and their spans cover
            // nothing.
            if (response.lowestChipsEntry != null) {
                String minimumBalanceText = ((Activity) activityRef.get()).getString(R.string.minimum_balance) + " ";
                String minimumBalanceNum = FormatMoney.format(response.lowestChipsEntry.longValue());
                String rankRequiredText = "";
                String rankRequiredName = "";
                if (response.lowestLoyaltyLevelEntryDetails != null) {
                    rankRequiredText = ((Activity) activityRef.get()).getString(R.string.rank_required) + " ";
                    rankRequiredName = "" + response.lowestLoyaltyLevelEntryDetails.name;
                }
                Spannable spannable = new SpannableString
                        (minimumBalanceText + minimumBalanceNum + rankRequiredText + rankRequiredName);
                spannable.setSpan(new ForegroundColorSpan(-16737570), 0, minimumBalanceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), minimumBalanceText.length(), minimumBalanceText.length() + minimumBalanceNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(-16737570), minimumBalanceText.length() + minimumBalanceNum.length(), minimumBalanceText.length() + minimumBalanceNum.length() + rankRequiredText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), minimumBalanceText.length() + minimumBalanceNum.length() + rankRequiredText.length(), minimumBalanceText.length() + minimumBalanceNum.length() + rankRequiredText.length() + rankRequiredName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                underListMessageTextview.setText(spannable);
            } else {
                underListMessageTextview.setText("");
            }

            // The old adapter is emptied and dropped. A new one is attached to the recycler, with
            // a new layout manager, on every call.
            if (tablesAdapter != null) {
                tablesAdapter.setTables(null);
                tablesAdapter = null;
            }
            tablesAdapter = new ExploreTablesAdapter();
            // create new recycler
            tablesRecycler = (RecyclerView) findViewById(R.id.explore_tables_tableListview);
            tablesRecycler.setLayoutManager(new LinearLayoutManager_VariableScrollSpeed(getContext(), RecyclerView.VERTICAL, false, 5f));
            tablesRecycler.setItemAnimator(new DefaultItemAnimator());
            tablesRecycler.setAdapter(tablesAdapter);

            // tables keeps the raw list, which sortTables later sorts in place. The adapter gets
            // the grouped order from sortAndGroupTables, which returns null if the activity is
            // finishing.
            tables = response.tables;
            tablesAdapter.setTables(sortAndGroupTables(tables));

            // The header labels lose any arrow left by a previous sort.
            tableLabel.setText(R.string.table);
            stakesLabel.setText(R.string.stakes);
            playersLabel.setText(R.string.players);

            // Only on entry from the strip is the city container emptied and the selected copy
            // added, scaled by cityScale from its top-left corner.
            if (selectedCityLayout != null && visibleType != VisibleType.EXPLORE_CITY) {
                cityContainer.removeAllViews();
                FrameLayout.LayoutParams selectedLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                selectedCityLayout.setScaleX(cityScale);
                selectedCityLayout.setScaleY(cityScale);
                selectedCityLayout.setPivotX(0f);
                selectedCityLayout.setPivotY(0f);
                selectedCityLayout.hideUnlockWrapper();
                cityContainer.addView(selectedCityLayout, selectedLayoutParams);
            }

            AnimatorSet showNewCityAnimSet = new AnimatorSet();
            // Animated entry. The copy starts at the clicked city's x and at 14.9 % of the screen
            // height down. Within 333 ms it moves to x = -3.3 % and 5.5 % higher while growing to
            // cityScale + 0.12; only then do the table and side-bet panels slide to 0 and fade in.
            // On a 1080 px screen y goes from about 161 to 101 px and x ends near -36 px. The
            // whole sequence waits 400 ms.
            if (isAnimToNewCity) {
                selectedCityLayout.setTranslationX(cityClickPosition[0]);
                selectedCityLayout.setTranslationY(Constants.DEVICE_SCREEN_HEIGHT * .149f);
                Animator selectedWrapperTranslateXAnim = ObjectAnimator.ofFloat(selectedCityLayout, "translationX", -Constants.DEVICE_SCREEN_HEIGHT * .033f).setDuration(333);
                selectedWrapperTranslateXAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                Animator selectedWrapperTranslateYAnim = ObjectAnimator.ofFloat(selectedCityLayout, "translationY", selectedCityLayout.getTranslationY() - Constants.DEVICE_SCREEN_HEIGHT * .055f).setDuration(333);
                selectedWrapperTranslateYAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                Animator selectedWrapperScaleXAnim = ObjectAnimator.ofFloat(selectedCityLayout, "scaleX", cityScale + .12f).setDuration(333);
                selectedWrapperScaleXAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                Animator selectedWrapperScaleYAnim = ObjectAnimator.ofFloat(selectedCityLayout, "scaleY", cityScale + .12f).setDuration(333);
                selectedWrapperScaleYAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                AnimatorSet selectedCityWrapperAnimSet = new AnimatorSet();
                selectedCityWrapperAnimSet.playTogether(selectedWrapperTranslateXAnim, selectedWrapperTranslateYAnim, selectedWrapperScaleXAnim, selectedWrapperScaleYAnim);

                // The two panels start offset in opposite directions, so they meet as they fade
                // in.
                selectedTableWrapper.setTranslationY(-selectedCityLayout.getHeight() * .07f);
                sideBetWrapper.setTranslationY(selectedCityLayout.getHeight() * .07f);

                Animator tableWrapperAlphaAnim = ObjectAnimator.ofFloat(selectedTableWrapper, "alpha", 1f).setDuration(333);
                tableWrapperAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                Animator tableWrapperTransYAnim = ObjectAnimator.ofFloat(selectedTableWrapper, "translationY", 0f).setDuration(333);
                tableWrapperTransYAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                ObjectAnimator sideBetWrapperAlphaAnim = ObjectAnimator.ofFloat(sideBetWrapper, "alpha", 1f).setDuration(333);
                sideBetWrapperAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                ObjectAnimator sideBetWrapperTransYAnim = ObjectAnimator.ofFloat(sideBetWrapper, "translationY", 0f).setDuration(333);
                sideBetWrapperTransYAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                AnimatorSet switcher = new AnimatorSet();
                switcher.playTogether(tableWrapperAlphaAnim, tableWrapperTransYAnim, sideBetWrapperAlphaAnim, sideBetWrapperTransYAnim);

                showNewCityAnimSet.playSequentially(selectedCityWrapperAnimSet, switcher);

                showNewCityAnimSet.setStartDelay(400);
            } else {
                // Direct entry. cityScale is recomputed, the copy's layout width is multiplied by
                // it, and the copy is placed straight at the animated path's end state. It fades
                // in together with the panels and the players line only when the table panel is
                // still transparent, after 99 ms.
                adjustScaleFactor();
                selectedCityLayout.getLayoutParams().width *= cityScale;
                selectedCityLayout.setScaleX(cityScale + .12f);
                selectedCityLayout.setScaleY(cityScale + .12f);
                selectedCityLayout.setTranslationX(-Constants.DEVICE_SCREEN_HEIGHT * .033f);
                selectedCityLayout.setTranslationY(Constants.DEVICE_SCREEN_HEIGHT * .149f - Constants.DEVICE_SCREEN_HEIGHT * .055f);
                if (selectedTableWrapper.getAlpha() == 0) {
                    selectedCityLayout.setAlpha(0);
                    Animator tableWrapperAlphaAnim = ObjectAnimator.ofFloat(selectedTableWrapper, "alpha", 1f).setDuration(333);
                    tableWrapperAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    Animator sideBetWrapperAlphaAnim = ObjectAnimator.ofFloat(sideBetWrapper, "alpha", 1f).setDuration(333);
                    sideBetWrapperAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    Animator onlinePlayersAlphaAnim = ObjectAnimator.ofFloat(onlinePlayersText, "alpha", 1f).setDuration(333);
                    onlinePlayersAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    Animator city2alpha = ObjectAnimator.ofFloat(selectedCityLayout, "alpha", 1f).setDuration(333);
                    city2alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                    showNewCityAnimSet.playTogether(tableWrapperAlphaAnim,
                            sideBetWrapperAlphaAnim, onlinePlayersAlphaAnim, city2alpha);
                    showNewCityAnimSet.setStartDelay(99);
                }
            }
            // Attached in both cases. If the recycler or adapter is gone when the animation ends,
            // the list setup is skipped.
            showNewCityAnimSet.addListener(new AnimatorListenerAdapter() {
                private void setTableBackground(Bitmap bitmap) {
                    if (tableBackground != null) {
                        tableBackground.setImageBitmap(Utilities.scaleBitmap
                                (Constants.DEVICE_SCREEN_HEIGHT, bitmap, .23f, true));
                    }
                }

                private void selectPositionFromAdapter(int pos) {
                    showTableInfo(pos);
                    Log.info("ExploreDialog", "onItemClick: " + pos);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The table background is fetched only for cities on the current game server,
                    // and it passes through Utilities.scaleBitmap before being shown.
                    if (cityResponse.gameServerId == CommonApplication.getInstance().getGameServerResponse().id) {
                        new TableImage((Context) activityRef.get(), cityResponse.id, true).
                                load((bmp) -> setTableBackground(bmp));
                    }
                    if (tablesRecycler != null && tablesAdapter != null) {
                        tablesRecycler.setAdapter(tablesAdapter);
                        // The first row is previewed automatically when the city has any tables.
                        if (response.tables.size() > 0) {
                            showTableInfo(0);
                        }
                        tablesAdapter.setListener((pos) -> selectPositionFromAdapter(pos));
                    }
                    containerParent.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // Exit is unlocked as soon as the entry animation begins.
                    updateExitListener(true);
                    selectedCityLayout.fakeOuchPressed();
                }
            });
            showNewCityAnimSet.start();
            int collectedDiamonds = response.collectedDiamonds;
            int maxCollectableDiamonds = response.maxCollectableDiamonds;
            // When the city's diamond counter is full, the selected copy starts a countdown to the
            // next collection.
            if (collectedDiamonds == maxCollectableDiamonds) {
                selectedCityLayout.startVisualCountDown(response.millisToNextDiamondsCollection, maxCollectableDiamonds);
            }
            // Set last, so the visibleType checks above saw the state from before this call.
            visibleType = VisibleType.EXPLORE_CITY;
        }

        /**
         * Each city starts transparent and 20 % of its width to the right, then fades and slides
         * in over 433 ms with a start delay of 122 + 166·i ms; the fourth city (i = 3) begins 620
         * ms after the city animations are started. Cities from index 4 on jump to their end state
         * at their delay. Alongside, the background zooms from 1.9x to 1x over 933 ms, the
         * container unfades in 99 ms and the players line fades in. The set has a 333 ms start
         * delay.
         */
        public final void playIntroAnimation() {
            Log.info("ExploreDialog", "introAnimation()");
            elementsScrollView.scrollTo(0, 0);
            AnimatorSet[] cityAnims = new AnimatorSet[citiesResponse.cities.size()];
            for (int i = 0; i < citiesResponse.cities.size(); i++) {
                cityLayouts[i].requestLayout();
                cityLayouts[i].getMyParent().setAlpha(0f);
                cityLayouts[i].getMyParent().setTranslationX(cityLayouts[i].getLayoutParams().width * .2f);
                cityAnims[i] = new AnimatorSet();
                ObjectAnimator o = ObjectAnimator.ofFloat(cityLayouts[i].getMyParent(),
                        "alpha", 1f).setDuration(i < 4 ? 433 : 0);
                o.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                ObjectAnimator o2 = ObjectAnimator.ofFloat(cityLayouts[i].getMyParent(),
                        "translationX", 0).setDuration(i < 4 ? 433 : 0);
                o2.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
                cityAnims[i].setStartDelay(122 + i * 166);
                cityAnims[i].playTogether(o, o2);
            }
            onlinePlayersText.setAlpha(0f);
            ObjectAnimator onlinePlayersAlphaAnim = ObjectAnimator.ofFloat
                    (onlinePlayersText, "alpha", 1f).setDuration(333);
            onlinePlayersAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            onlinePlayersAlphaAnim.setStartDelay(166);

            backImage.setScaleX(1.9f);
            backImage.setScaleY(1.9f);

            Animator backImgScaleAnimX = ObjectAnimator.ofFloat(backImage, "scaleX", 1.9f, 1.0f).setDuration(933);
            Animator backImgScaleAnimY = ObjectAnimator.ofFloat(backImage, "scaleY", 1.9f, 1.0f).setDuration(933);
            backImgScaleAnimX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
            backImgScaleAnimY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
            backImgScaleAnimX.setStartDelay(166);
            backImgScaleAnimY.setStartDelay(166);

            ObjectAnimator unfade = ObjectAnimator.ofFloat(containerParent, "alpha", 1f).setDuration(99);
            unfade.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
            introAnimator = new AnimatorSet();
            introAnimator.playTogether(backImgScaleAnimX, backImgScaleAnimY, onlinePlayersAlphaAnim, unfade);

            // While the tutorial flag still has its default of true, every city is made
            // unclickable for the intro; the flag is cleared at the end, once the tips are shown.
            if (CommonApplication.getInstance().getBooleanPref
                    (R.string.explore_tables_tutorial_key, true)) {
                for (int i = 0; i < cityLayouts.length; i++) {
                    cityLayouts[i].setIsClickable(false);
                }
            }

            introAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animator) {
                    updateExitListener(true);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    updateExitListener(true);
                    // A forced update was requested by updateCities(isUpdate = true); it is sent
                    // only after the intro has finished.
                    if (lastJustUpdate) {
                        listener.onCitiesForceUpdate();
                    }
                    if (CommonApplication.getInstance().getBooleanPref
                            (R.string.explore_tables_tutorial_key, true)) {
                        showFaqHelperTips();
                        CommonApplication.getInstance().setBooleanPref
                                (R.string.explore_tables_tutorial_key, false);
                    }
                    // Drops the hardware layer used for the fade.
                    containerParent.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    updateExitListener(false);
                    for (int i = 0; i < citiesResponse.cities.size(); i++) {
                        cityAnims[i].start();
                    }
                }
            });
            introAnimator.setStartDelay(333);
            introAnimator.start();
        }

        /**
         * Back handling for the city screens; the first match wins. An open private tables overlay
         * (alpha not 0) is hidden. On the strip with exit enabled the content is dismissed, and
         * with exit locked it is dismissed only when offline. Anywhere else, meaning inside a
         * city, the strip is rebuilt from the cached cities response and fresh data is requested.
         */
        public void goBack() {
            if (privateTablesRoot.getAlpha() != 0 && privateTables != null) {
                privateTables.hideTablesPanel();
            } else if (visibleType == VisibleType.EXPLORE_CITES && exitEnabled) {
                Log.info("ExploreDialog", "onBackPressed: 1");
                dismissTables(null);
            } else if (visibleType == VisibleType.EXPLORE_CITES &&
                    !exitEnabled) {
                Log.info("ExploreDialog", "onBackPressed: 2");
                if (!CommonApplication.isNetworkConnected()) {
                    dismissTables(null);
                }
            } else {
                Log.info("ExploreDialog", "onBackPressed: 3");
                updateCities(citiesResponse, false);
                listener.onCitiesForceUpdate();
            }
        }

        /**
         * Makes all city views usable again after a failed request; setCitiesClickable already
         * skips a null array.
         */
        public void setCityListeners() {
            setCitiesClickable(true);
            if (cityLayouts == null) {
                return;
            }
            for (int i = 0; i < cityLayouts.length; i++) {
                cityLayouts[i].setExploreTablesCityLayoutViewListener(cityLayoutListener);
            }
        }

        /**
         * May be called from any thread; the overlay work is posted to the activity's UI thread.
         */
        public void showPrivateTablesDetails(BjPrivateTablesDetailsResponse response) {
            ((Activity) activityRef.get()).runOnUiThread(() -> setPrivateTablesDetails(response));
        }

        /**
         * Builds a one-tip chain that points at the first city's collectibles area. Closing a tip
         * removes it from the head of the list and shows the next, and once the list is empty it
         * is set back to null. Nothing is shown if the first city view or its collectibles area is
         * missing.
         */
        public final void showFaqHelperTips() {
            if (cityLayouts[0] != null && cityLayouts[0].getCollectiblesWrapper() != null) {
                faqHelperList = new ArrayList<>();
                FaqHelperView.FaqHelperInterface fhi = new FaqHelperView.FaqHelperInterface() {
                    @Override
                    public void onHelperClosed(int id) {
                        faqHelperList.remove(0);
                        if (faqHelperList.size() > 0) {
                            ((FaqHelperView) faqHelperList.get(0)).show();
                        }
                        if (faqHelperList.size() == 0) {
                            faqHelperList = null;
                        }
                    }
                };

                faqHelperList.add(new FaqHelperView(1, tutorialTexts[0],
                        cityLayouts[0].getCollectiblesWrapper(), 5, fhi,
                        (Context) activityRef.get(), containerParent, cityScale));
                if (faqHelperList.size() > 0) {
                    ((FaqHelperView) faqHelperList.get(faqHelperList.size() - 1)).setIsLastItem();
                    ((FaqHelperView) faqHelperList.get(0)).show();
                }
            }
        }

        /**
         * Resets the three header labels and marks the chosen one with an arrow. It hands the raw
         * table list to the adapter, which drops the grouped order, sorts that list in place with
         * the matching comparator, notifies the adapter and scrolls back to the top. It needs an
         * adapter and a recycler, so it only works while a city is open.
         */
        public final void sortTables(SortBy tableAsc) {
            tablesAdapter.setTables(tables);
            tableLabel.setText(R.string.table);
            stakesLabel.setText(R.string.stakes);
            playersLabel.setText(R.string.players);
            switch (tableAsc) {
                case TABLE_ASC:
                    tableLabel.setText(getContext().getString(R.string.table) + "\u25b2");
                    Collections.sort(tables, tableIdAscComparator);

                    break;
                case TABLE_DESC:
                    tableLabel.setText(getContext().getString(R.string.table) + "\u25bc");
                    Collections.sort(tables, tableIdDescComparator);
                    break;
                case STAKES_ASC:
                    stakesLabel.setText(getContext().getString(R.string.stakes) + "\u25b2");
                    Collections.sort(tables, stakesAscComparator);
                    break;
                case STAKES_DESC:
                    stakesLabel.setText(getContext().getString(R.string.stakes) + "\u25bc");
                    Collections.sort(tables, stakesDescComparator);
                    break;
                case PLAYERS_ASC:
                    playersLabel.setText(getContext().getString(R.string.players) + "\u25bc");
                    Collections.sort(tables, emptySeatsAscComparator);
                    break;
                case PLAYERS_DESC:
                    playersLabel.setText(getContext().getString(R.string.players) + "\u25b2");
                    Collections.sort(tables, emptySeatsDescComparator);
                    break;
                default:
                    break;
            }
            tablesAdapter.notifyDataSetChanged();
            tablesRecycler.smoothScrollToPosition(0);
            sortBy = tableAsc;
        }

        // Orders the tables: one player, two players, up to five empty tables, three or more players, remaining empty ones
        public final List sortAndGroupTables(List tables) {
            // Returns null when there is no list, no adapter yet, or the activity is finishing
            // (checked again for each table). A seatsPlaying of 0 or less puts a table in the
            // empty pool, and every group is sorted by minimum bet, highest first. Example: seat
            // counts 0,1,3,0,2,0,0,0,0,0 give the one-player table, the two-player table, five
            // empty tables, the three-player table and then the two remaining empty tables. Any
            // exception returns the input list unchanged.
            try {
                if (tables == null || tablesAdapter == null || ((Activity) activityRef.get()).
                        isFinishing()) {
                    return null;
                }
                List resultList = new ArrayList();
                List semi1List = new ArrayList();
                List semi2List = new ArrayList();
                List empty5tablesList = new ArrayList();
                List fullList = new ArrayList();
                List emptyAllList = new ArrayList();
                for (Object table : tables) {
                    TableResponse_9 realTable = (TableResponse_9) table;
                    if (((Activity) activityRef.get()).isFinishing()) {
                        return null;
                    }
                    int seatsPlaying = realTable.seatsPlaying;
                    if (seatsPlaying == 1) {
                        semi1List.add(realTable);
                    } else if (seatsPlaying == 2) {
                        semi2List.add(realTable);
                    } else if (seatsPlaying >= 3) {
                        fullList.add(realTable);
                    } else {
                        emptyAllList.add(realTable);
                    }
                }

                // Takes from the head of the empty pool before any sorting, so which five move up
                // depends on the input order, not on the stakes.
                for (int i = 0; i < 5 && emptyAllList.size() > 0; i++) {
                    if (i < 5) {
                        empty5tablesList.add((TableResponse_9) emptyAllList.get(0));
                        emptyAllList.remove(0);
                    }
                }

                Collections.sort(semi1List, stakesDescComparator);
                Collections.sort(semi2List, stakesDescComparator);
                Collections.sort(empty5tablesList, stakesDescComparator);
                Collections.sort(fullList, stakesDescComparator);
                Collections.sort(emptyAllList, stakesDescComparator);

                resultList.addAll(semi1List);
                resultList.addAll(semi2List);
                resultList.addAll(empty5tablesList);
                resultList.addAll(fullList);
                resultList.addAll(emptyAllList);
                if (CommonApplication.getInstance().debuggable) {
                    Log.verbose("ExploreDialog", "allTables    size: " + tables.size());
                    Log.verbose("ExploreDialog", "result       size: " + resultList.size());
                    Log.verbose("ExploreDialog", "semi1        size: " + semi1List.size());
                    Log.verbose("ExploreDialog", "semi2        size: " + semi2List.size());
                    Log.verbose("ExploreDialog", "empty5tables size: " + empty5tablesList.size());
                    Log.verbose("ExploreDialog", "full         size: " + fullList.size());
                    Log.verbose("ExploreDialog", "emptyAll     size: " + emptyAllList.size());
                }
                return resultList;
            } catch (Exception e) {
                CommonApplication.getInstance().logException(e);
                return tables;
            }
        }

        /**
         * Cross-fades from the strip to the table wrapper in 333 ms. The strip fades out, and the
         * wrapper is made visible, scaled after layout and faded in. The first title vanishes in
         * 33 ms, and after 300 ms the second slides in from 5 % of the container width to alpha
         * 0.3. Cities and exit stay locked; the city entry animation unlocks exit. The LOBBY
         * button replaces the private tables button when the switch starts, and switchAnimator
         * also serves as the busy flag other methods check.
         */
        public final void switchCitiesToCity() {
            Log.info("ExploreDialog", "switchCitiesToCityAnimation()");
            setCitiesClickable(false);
            updateExitListener(false);
            selectTableWrapper.setAlpha(0f);
            selectTableWrapper.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            selectTableWrapper.setVisibility(View.VISIBLE);
            Utilities.postAfterLayout(selectTableWrapper, () -> scaleTablesLayout());
            Animator tablesScrollViewAlphaAnim = ObjectAnimator.ofFloat(elementsScrollView, "alpha", 0f).setDuration(333);
            tablesScrollViewAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            tablesScrollViewAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    elementsScrollView.setAlpha(0);
                }
            });
            Animator selectedTableAlphaAnim = ObjectAnimator.ofFloat(selectTableWrapper, "alpha", 1f).setDuration(333);
            selectedTableAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            Animator titleArrowTransAnim = ObjectAnimator.ofFloat(titleText1, "alpha", 0).setDuration(33);
            Animator titleTextAlphaAnim = ObjectAnimator.ofFloat(titleText2, "alpha", .3f).setDuration(333);
            titleTextAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            titleTextAlphaAnim.setStartDelay(300);
            titleText2.setTranslationX(containerParent.getWidth() * .05f);
            Animator titleTextTransAnim = ObjectAnimator.ofFloat(titleText2, "translationX", 0).setDuration(333);
            titleTextTransAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            titleTextTransAnim.setStartDelay(300);

            switchAnimator = new AnimatorSet();
            switchAnimator.playTogether(tablesScrollViewAlphaAnim, selectedTableAlphaAnim,
                    titleArrowTransAnim, titleTextAlphaAnim, titleTextTransAnim);
            switchAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    selectTableWrapper.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    extraButton.setVisibility(View.VISIBLE);
                    privateTablesParent.setVisibility(View.GONE);
                }
            });
            switchAnimator.start();
        }

        /**
         * Reverse switch. It returns at once when the table wrapper is already transparent,
         * meaning no city is showing. The strip drops to alpha 0 and fades back in after 166 ms
         * while the wrapper and the selected copy fade out. At the end the wrapper is hidden, the
         * city container emptied, the copy dropped, exit unlocked and the private tables button
         * restored. City clicks are re-enabled at once, not at the end.
         */
        public final void switchCityToCities() {
            if (selectTableWrapper.getAlpha() == 0) {
                return;
            }
            Log.info("ExploreDialog", "switchCityToCitiesAnimation()");
            // Only a request for garbage collection; the runtime may ignore it.
            System.gc();
            updateExitListener(false);
            elementsScrollView.setAlpha(0f);
            Animator selectedCityToTopAnim = ObjectAnimator.ofFloat(selectTableWrapper, "alpha", 0).setDuration(333);
            selectedCityToTopAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            Animator selectedCityToTopWithScaleAnim = ObjectAnimator.ofFloat(selectedCityLayout, "alpha", 0f).setDuration(333);
            selectedCityToTopWithScaleAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            Animator tablesScrollViewAlphaAnim = ObjectAnimator.ofFloat(elementsScrollView, "alpha", 1f).setDuration(333);
            tablesScrollViewAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            tablesScrollViewAlphaAnim.setStartDelay(166);
            Animator titleTextAlphaAnim = ObjectAnimator.ofFloat(titleText2, "alpha", 0).setDuration(33);
            Animator titleArrowAlphaAnim = ObjectAnimator.ofFloat(titleText1, "alpha", .3f).setDuration(333);
            titleArrowAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            switchAnimator = new AnimatorSet();
            switchAnimator.playTogether(selectedCityToTopAnim, selectedCityToTopWithScaleAnim,
                    tablesScrollViewAlphaAnim, titleTextAlphaAnim, titleArrowAlphaAnim);
            switchAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    updateExitListener(true);
                }


                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (selectTableWrapper != null) {
                        selectTableWrapper.setVisibility(View.GONE);
                    }
                    if (cityContainer != null) {
                        cityContainer.removeAllViews();
                    }
                    selectedCityLayout = null;
                    if (exitButton != null) {
                        updateExitListener(true);
                    }
                    extraButton.setVisibility(View.GONE);
                    privateTablesParent.setVisibility(View.VISIBLE);
                    containerParent.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            switchAnimator.start();
            setCitiesClickable(true);
        }

        /**
         * Builds or refreshes the strip, ignoring null responses and calls made during a switch.
         * When the strip is already showing and has children, views are refilled in place;
         * otherwise containerTypes is cleared and filled again. Afterwards it totals the online
         * players, leaves city mode if needed, schedules scaling and the intro for after layout,
         * sets EXPLORE_CITES and releases all table-list state.
         */
        public void updateCities(ExploreTablesCitiesResponse citiesResponse, boolean isUpdate) {
            if (citiesResponse == null || citiesResponse.cities == null) {
                return;
            }

            if (switchAnimator != null && switchAnimator.isStarted()) {
                return;
            }
            // justUpdate is only raised here and is lowered just below (empty strip) or in
            // clearAll. Once raised it stays true while containerTypes keeps its children,
            // including after a round trip into a city.
            if (visibleType == VisibleType.EXPLORE_CITES) justUpdate = true;
            lastJustUpdate = isUpdate;
            // visibleType must be non-null here because of the toString call; the show paths make
            // sure of that.
            Log.info("ExploreDialog", "updateTournamentsResponse justUpdate: " + justUpdate + " " + visibleType.toString() + " "
                    + isUpdate);
            if (elementsScrollView.getAlpha() == 0) {
                elementsScrollView.setAlpha(1f);
            }
            if (containerTypes.getChildCount() == 0) {
                justUpdate = false;
            }
            if (!justUpdate) {
                elementsScrollView.scrollTo(0, 0);
            }
            // The array is sized by the first response; later responses must not list more cities
            // than that.
            if (cityLayouts == null) {
                cityLayouts = new ExploreTablesCityLayoutView[citiesResponse.cities.size()];
            }

            if (!justUpdate) {
                containerTypes.removeAllViews();
            }
            int totalOnlinePlayers = 0;
            for (int c = 0; c < citiesResponse.cities.size(); c++) {
                if (cityLayouts[c] == null) {
                    cityLayouts[c] = new ExploreTablesCityLayoutView((Context) activityRef.get());
                }
                // As with tables, a city takes the response-wide xmas side-bet mode only when it
                // has a side bet of its own.
                if (citiesResponse.xmasSideBetMode != null && citiesResponse.xmasSideBetMode && citiesResponse.cities.get(c).sidebet != null) {
                    citiesResponse.cities.get(c).xmasSideBetMode = true;
                }
                cityLayouts[c].setExploreTablesCityLayoutViewListener(cityLayoutListener);
                BlackjackCityResponse cityResponse = citiesResponse.cities.get(c);
                cityLayouts[c].setupUIValues
                        (cityResponse, leagueId);
                cityLayouts[c].setIsClickable(true);
                if (!justUpdate) {
                    containerTypes.addView(cityLayouts[c]);
                }
                totalOnlinePlayers += citiesResponse.cities.get(c).numOfOnlinePlayers;
            }
            // Coming back from a city plays the switch animation; from any other screen the
            // selected copy and the city container are cleared at once.
            if (visibleType == VisibleType.EXPLORE_CITY) {
                switchCityToCities();
            } else {
                if (selectedCityLayout != null) {
                    selectedCityLayout.clearClickListeners();
                    selectedCityLayout = null;
                }
                cityContainer.removeAllViews();
            }
            // Same two-span colouring as the city screen, here over the total of all cities'
            // online players.
            String players_online_txt = ((Activity) activityRef.get()).getString(R.string.players_online_) + " ";
            String number = String.valueOf(totalOnlinePlayers);
            SpannableString onlinePlayersSpan = new SpannableString(players_online_txt + number);
            onlinePlayersSpan.setSpan(new ForegroundColorSpan(-1778345250), 0, players_online_txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onlinePlayersSpan.setSpan(new ForegroundColorSpan(-922746881), players_online_txt.length(), onlinePlayersSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onlinePlayersText.setText(onlinePlayersSpan);
            // Scaling needs measured view widths, so it waits for the next layout of
            // containerParent.
            Utilities.postAfterLayout(containerParent, () -> scaleCityLayouts(citiesResponse));
            goToTableButton.setOnClickListener(null);
            // Set only after the check above has read the old value, and before the table state
            // below is released.
            visibleType = VisibleType.EXPLORE_CITES;
            if (tablesRecycler != null) {
                tablesRecycler.setAdapter(null);
                tablesRecycler = null;
            }
            if (tablesAdapter != null) {
                tablesAdapter.setTables(null);
                tablesAdapter = null;
            }
            if (selectedCityLayout != null) {
                selectedCityLayout.clearClickListeners();
                selectedCityLayout = null;
            }
            if (sortBy != null) {
                sortBy = null;
            }
            if (tableBackground != null) {
                tableBackground.setImageBitmap(null);
            }
            leaderboardContainer.setVisibility(View.GONE);
        }

        /**
         * Computes cityScale as 76 % of the screen height divided by 233 times the display
         * density: a 1080 px screen at density 3 gives 820.8 / 699 ≈ 1.17. A result below 0.7 or
         * above 2.51 (720 px at density 4 gives about 0.59) is logged, shown as a toast in
         * debug-only builds and replaced by 1, so the next call computes it again. The strip's top
         * margin is set to 3 % of the screen height.
         */
        public final void adjustScaleFactor() {
            if (cityScale == 1.0f) {
                cityScale = Constants.DEVICE_SCREEN_HEIGHT * .76f / (CommonApplication.getInstance().getDisplayMetrics().density * 233f);
            }
            if (cityScale < .7f || cityScale > 2.51f) {
                if (CommonApplication.getInstance().isDebugOnly()) {
                    CommonApplication.getInstance().showToastShort("Error at scaleFactor..!!! value is: " + cityScale, true);
                }
                Log.info("ExploreDialog", "ExploreTables.onGlobalLayout scaleFactorForCities: " + cityScale + " --> will be set to 1 for safety");
                cityScale = 1;
            }
            ((FrameLayout.LayoutParams) elementsScrollView.
                    getLayoutParams()).setMargins(0, (int) (Constants.DEVICE_SCREEN_HEIGHT * .03f), 0, 0);
            Log.info("ExploreDialog", "ExploreTables.onGlobalLayout: " + elementsScrollView.getLayoutParams().height + " " + cityScale);
        }
    }

    /**
     * Drives the tournament strip. updateTournaments fills one TournamentCityView per tournament
     * type into containerTypes and, after layout, plays either the full show animation or a short
     * update animation. Taps on a card come back through tournamentListener, which may fade the
     * screen out and pass the choice to the outer listener, sometimes after a rules dialog. The
     * constructor takes over the extra button as RULES and blocks scrolling until the show
     * animation or the tutorial tips release it.
     */
    public class ExploreTournaments {
        public List tournamentTypes;
        public TournamentsResponse_9 tournamentsResponse;
        /**
         * Copied from the latest response and sent along with every tournament selection.
         */
        public int numOfRounds;
        public TournamentCityView[] tournamentViews;
        /**
         * Scale for the cards' parents. createShowAnimation recomputes it for each card, so the
         * last card's value remains, and it is passed to the tutorial tips.
         */
        public float tournamentScale;
        public RulesDialog rulesDialog;
        public ObjectAnimator dismissAnimator;
        public AnimatorSet showAnimator;
        public List faqHelperList;
        /**
         * False until a second response reaches the same helper. It chooses between the show and
         * the update animation and between adding views and only refilling them; dismissAnimation
         * resets it.
         */
        public boolean isUpdate = false;
        public TournamentCityView.TournamentCityViewListener tournamentListener = new TournamentCityView.TournamentCityViewListener() {
            @Override
            public void onTournamentSelected(BlackjackTournamentType tournamentType) {
                // When the player holds tickets, any tournament other than id 1 fades the screen
                // out; id 1, or a type with zero tickets, leaves the strip visible while the
                // choice is passed on.
                if (tournamentType.id != 1 && tournamentType.ticketsNumber != 0) {
                    dismissAnimation();
                }
                // While the rules_dialog_prefs_key counter is below 1 (0 when absent), the rules
                // dialog comes first and the selection is passed on only from its onContinue;
                // closing it passes nothing on. The counter is not changed here.
                if (CommonApplication.getInstance().getPreferences().getInt(getContext().getString(R.string.rules_dialog_prefs_key), 0) < 1) {
                    rulesDialog = new RulesDialog((Activity) activityRef.get(), 0);
                    rulesDialog.setListener(new RulesDialog.RulesDialogInterface() {
                        @Override
                        public void onContinue() {
                            if (listener != null) {
                                listener.onTournamentSelected(tournamentType, numOfRounds);
                            }
                            rulesDialog = null;
                        }

                        @Override
                        public void onCloseMe() {
                            rulesDialog = null;
                        }
                    });
                    rulesDialog.show();
                } else if (listener != null) {
                    listener.onTournamentSelected(tournamentType, numOfRounds);
                }

            }

            @Override
            public void onTournamentRejected() {
                // Both handlers walk the full type list, so every card must exist. A join attempt
                // locks all cards and a rejection unlocks all of them, including cards that were
                // unclickable for lack of tickets.
                for (int i = 0; i < tournamentTypes.size(); i++) {
                    tournamentViews[i].setIsClickable(true);
                }
            }

            @Override
            public void onJoinAttempt() {
                for (int i = 0; i < tournamentTypes.size(); i++) {
                    tournamentViews[i].setIsClickable(false);
                }
            }

            @Override
            public void onBuyTournamentTicketProduct(BlackjackTournamentTicketProduct ticketProduct) {
                if (listener != null) {
                    listener.onTournamentBuyTicketProduct(ticketProduct);
                }
            }
        };

        /**
         * Opens the rules dialog with argument 1 (the selection path uses 0), and clears the
         * reference when it is dismissed.
         */
        public View.OnClickListener rulesClickListener = new View.OnClickListener() {
            private void onRulesDismissed(DialogInterface dialogInterface) {
                rulesDialog = null;
            }

            @Override
            public void onClick(View view) {
                rulesDialog = new RulesDialog((Activity) activityRef.get(), 1);
                rulesDialog.setOnDismissListener((dialogInterface -> onRulesDismissed(dialogInterface)));
                rulesDialog.show();
            }
        };
        public String[] tutorialTexts = new String[]{
                ((Activity) activityRef.get()).getString(R.string.tour_tutorial1),
                ((Activity) activityRef.get()).getString(R.string.tour_tutorial2),
                ((Activity) activityRef.get()).getString(R.string.tour_tutorial3),
                ((Activity) activityRef.get()).getString(R.string.tour_tutorial4),
                ((Activity) activityRef.get()).getString(R.string.tour_tutorial5)};

        /**
         * Runs once per helper, when showTournaments first needs it. It sets the strip's top
         * margin to 4 % of the screen height, hides the table preview and both private tables
         * elements, and relabels the extra button as RULES.
         */
        private ExploreTournaments() {
            ((FrameLayout.LayoutParams) elementsScrollView.getLayoutParams())
                    .setMargins(0, (int) (Constants.DEVICE_SCREEN_HEIGHT * .04f), 0, 0);
            ((FrameLayout) findViewById(R.id.explore_tables_selectTableWrapper)).
                    setVisibility(View.GONE);
            // blocks scrolling until the show animation ends
            elementsScrollView.setOnTouchListener((view, event) -> consumeTouchEvent(view, event));

            privateTablesRoot.setVisibility(View.GONE);
            privateTablesParent.setVisibility(View.GONE);
            extraButton.setText(((Activity) activityRef.get()).getString(R.string.rules_caps));
            extraButton.setOnClickListener(rulesClickListener);
        }

        /**
         * Returning true consumes every touch on the strip, so the strip cannot scroll while this
         * listener is installed.
         */
        public static boolean consumeTouchEvent(View view, MotionEvent motionEvent) {
            return true;
        }

        /**
         * Moves the tutorial chain on: it removes the closed tip at the head, shows the next, sets
         * the list to null once it is empty, and releases the scroll lock from the first close
         * onward.
         */
        private void onFaqDismissed(int id) {
            faqHelperList.remove(0);
            if (faqHelperList.size() > 0) {
                ((FaqHelperView) faqHelperList.get(0)).show();
            }
            if (faqHelperList.size() == 0) {
                faqHelperList = null;
            }
            elementsScrollView.setOnTouchListener(null);
        }

        /**
         * The first response plays the full entrance and later ones a short refresh. The container
         * and strip are made fully visible either way, in case an earlier fade left them
         * transparent.
         */
        private void playTournamentsAnimation() {
            if (!isUpdate) {
                createShowAnimation().start();
            } else {
                createUpdateAnimation().start();
            }
            if (containerParent.getAlpha() == 0) {
                containerParent.setAlpha(1f);
            }
            if (elementsScrollView.getAlpha() == 0) {
                elementsScrollView.setAlpha(1f);
            }
        }

        /**
         * Finds the type whose id equals the product id and passes its ticket product on; the
         * first match wins, and an unknown id does nothing.
         */
        public void buyTicketById(int productId) {
            for (int i = 0; i < tournamentTypes.size(); i++) {
                if (((BlackjackTournamentType) tournamentTypes.get(i)).id == productId) {
                    listener.onTournamentBuyTicketProduct(((BlackjackTournamentType) tournamentTypes.get(i)).ticketProduct);
                    break;
                }
            }
        }

        /**
         * Returns an empty set when no types are known. Each card gets a height of 88 % of the
         * screen and a width of 0.56 of that (950 x 532 px at 1080 px). Its parent is scaled so
         * its measured height maps to 79 % of the screen, and a 433 ms fade plus a 600 ms slide
         * from 20 % of the card width are staged at 122 + 166·i ms. The cards start from the set's
         * start callback; the end callback unlocks exit and the cards and shows the tutorial when
         * the response asks for it.
         */
        public final AnimatorSet createShowAnimation() {
            Log.info("ExploreDialog", "Ex.Tournaments showAnim()");
            if (tournamentTypes == null) {
                return new AnimatorSet();
            }
            AnimatorSet[] individualTournamentAnims = new AnimatorSet[tournamentTypes.size()];
            for (int i = 0; i < tournamentTypes.size(); i++) {
                tournamentViews[i].getLayoutParams().height = (int) (Constants.DEVICE_SCREEN_HEIGHT * .88f);
                tournamentViews[i].getLayoutParams().width = (int) (.56f * tournamentViews[i].getLayoutParams().height);
                // Uses the parent's current measured height, so it depends on the layout pass that
                // postAfterLayout waited for.
                tournamentScale = Constants.DEVICE_SCREEN_HEIGHT * .79f / tournamentViews[i].getMyParent().getHeight();
                tournamentViews[i].getMyParent().setScaleX(tournamentScale);
                tournamentViews[i].getMyParent().setScaleY(tournamentScale);
                tournamentViews[i].getMyParent().setAlpha(0f);
                tournamentViews[i].getMyParent().setTranslationX(tournamentViews[i].getLayoutParams().width * .2f);
                tournamentViews[i].requestLayout();

                individualTournamentAnims[i] = new AnimatorSet();
                ObjectAnimator o = ObjectAnimator.ofFloat(tournamentViews[i].getMyParent(),
                        "alpha", 1f).setDuration(433);
                o.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                ObjectAnimator o2 = ObjectAnimator.ofFloat(tournamentViews[i].getMyParent(),
                        "translationX", 0).setDuration(600);
                o2.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
                individualTournamentAnims[i].setStartDelay(122 + i * 166);
                individualTournamentAnims[i].playTogether(o, o2);
            }

            elementsScrollView.setAlpha(1f);

            ObjectAnimator unfade = ObjectAnimator.ofFloat(containerParent, "alpha", 1f).setDuration(333);
            unfade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            unfade.setStartDelay(0);

            ObjectAnimator onlinePlayersAlphaAnim = ObjectAnimator.ofFloat(onlinePlayersText, "alpha", 1f).setDuration(333);
            onlinePlayersAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            onlinePlayersAlphaAnim.setStartDelay(333);

            Animator backImgScaleAnimX = ObjectAnimator.ofFloat(backImage, "scaleX", 1.9f, 1.0f).setDuration(933);
            Animator backImgScaleAnimY = ObjectAnimator.ofFloat(backImage, "scaleY", 1.9f, 1.0f).setDuration(933);
            backImgScaleAnimX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
            backImgScaleAnimY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

            showAnimator = new AnimatorSet();
            showAnimator.playTogether(unfade, backImgScaleAnimX, backImgScaleAnimY, onlinePlayersAlphaAnim);
            showAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    for (int i = 0; i < tournamentTypes.size(); i++) {
                        individualTournamentAnims[i].start();
                    }
                }
            });
            showAnimator.setStartDelay(80);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    refreshPlayersOnlineText();
                    updateExitListener(true);
                    // When the tutorial runs, the scroll lock stays until the first tip is closed;
                    // otherwise scrolling is released here. The show_tournaments_tutorial flag is
                    // written true once the tips are shown.
                    if (tournamentsResponse.showTutorial) {
                        showTutorialFaqs();
                        CommonApplication.getInstance().putBoolean
                                (((Activity) activityRef.get()).getString(R.string.show_tournaments_tutorial), true);
                    } else {
                        elementsScrollView.setOnTouchListener(null);
                    }
                    for (int i = 0; i < tournamentTypes.size(); i++) {
                        tournamentViews[i].setIsClickable(true);
                    }
                    containerParent.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });

            return showAnimator;
        }

        /**
         * Builds up to four tips: three on the third card (its reward, centre and add-ticket
         * areas) and, if its free-ticket area is visible, one on the second card. The last tip is
         * flagged as last and the first is shown, and onFaqDismissed walks the rest. At least
         * three cards must exist.
         */
        public final void showTutorialFaqs() {
            faqHelperList = new ArrayList<>();
            FaqHelperView.FaqHelperInterface fhi = id -> onFaqDismissed(id);


            faqHelperList.add(new FaqHelperView(1, tutorialTexts[1],
                    tournamentViews[2].getRewardWrapperForTutorial(), 80, fhi,
                    (Context) activityRef.get(), containerParent, tournamentScale));
            faqHelperList.add(new FaqHelperView(2, tutorialTexts[2],
                    tournamentViews[2].getCenterWrapperForTutorial(), 80, fhi,
                    (Context) activityRef.get(), containerParent, tournamentScale));
            faqHelperList.add(new FaqHelperView(3, tutorialTexts[3],
                    tournamentViews[2].getAddTicketWrapperForTutorial(), 80, fhi,
                    (Context) activityRef.get(), containerParent, tournamentScale));
            if (tournamentViews[1].getFreeTicketWrapperForTutorial() != null) {
                if (tournamentViews[1].getFreeTicketWrapperForTutorial().getVisibility() == View.VISIBLE) {
                    faqHelperList.add(new FaqHelperView(4, tutorialTexts[4],
                            tournamentViews[1].getFreeTicketWrapperForTutorial(), 5, fhi,
                            (Context) activityRef.get(), containerParent, tournamentScale));
                }
            }
            if (faqHelperList.size() > 0) {
                ((FaqHelperView) faqHelperList.get(faqHelperList.size() - 1)).setIsLastItem();
                ((FaqHelperView) faqHelperList.get(0)).show();
            }
        }

        /**
         * Light refresh for later responses: the container fades to full alpha, and after 333 ms
         * the players line goes from 0.5 to 1.
         */
        public final AnimatorSet createUpdateAnimation() {
            Log.info("ExploreDialog", "Ex.Tournaments updateAnim()");
            AnimatorSet b = new AnimatorSet();

            ObjectAnimator unfade = ObjectAnimator.ofFloat(containerParent, "alpha", 1f).setDuration(333);
            unfade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            unfade.setStartDelay(0);

            ObjectAnimator onlinePlayersAlphaAnim = ObjectAnimator.ofFloat(onlinePlayersText, "alpha", .5f, 1f).setDuration(333);
            onlinePlayersAlphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            onlinePlayersAlphaAnim.setStartDelay(333);

            b.playTogether(unfade, onlinePlayersAlphaAnim);

            return b;
        }

        /**
         * Same two-colour layout as the city screens, using the tournament response's player
         * count.
         */
        public final void refreshPlayersOnlineText() {
            String players_online_txt = ((Activity) activityRef.get()).getString(R.string.players_online_) + " ";
            String number = String.valueOf(tournamentsResponse.numOfOnlinePlayers);
            SpannableString onlinePlayersSpan = new SpannableString(players_online_txt + number);
            onlinePlayersSpan.setSpan(new ForegroundColorSpan(-1778345250), 0, players_online_txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onlinePlayersSpan.setSpan(new ForegroundColorSpan(-922746881), players_online_txt.length(), onlinePlayersSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onlinePlayersText.setText(onlinePlayersSpan);
        }

        /**
         * Stores the response; a second response on the same helper turns isUpdate on. Card views
         * are created once, with the array sized by the first response, and refilled on every
         * call, but they are added to containerTypes only the first time. A card is clickable only
         * when its type has tickets. Finally the leaderboard shortcut is shown with a blank sign,
         * leaderboard data is requested, and the animation is posted for after layout.
         */
        public void updateTournaments(TournamentsResponse_9 tournamentsResponse) {
            if (this.tournamentsResponse != null) {
                isUpdate = true;
            }
            Log.info("ExploreDialog", "updateTournamentsResponse justUpdate: " + isUpdate);
            visibleType = VisibleType.TOURNAMENTS;
            this.tournamentsResponse = tournamentsResponse;
            this.numOfRounds = tournamentsResponse.numOfRounds;
            tournamentTypes = tournamentsResponse.types;

            titleText1.setText(((Activity) activityRef.get()).getString(R.string.select_your_tournament));
            titleText1.setAlpha(.3f);
            titleText2.setAlpha(0f);

            if (!isUpdate) {
                elementsScrollView.scrollTo(0, 0);
            }
            if (tournamentViews == null) {
                tournamentViews = new TournamentCityView[tournamentTypes.size()];
            }
            for (int i = 0; i < tournamentTypes.size(); i++) {
                if (tournamentViews[i] == null) {
                    tournamentViews[i] = new TournamentCityView((Activity) activityRef.get());
                }
                tournamentViews[i].setTournamentCityViewListener(tournamentListener);
                tournamentViews[i].setUI((BlackjackTournamentType) tournamentTypes.get(i),
                        leagueId);
                tournamentViews[i].setIsClickable(((BlackjackTournamentType) this.
                        tournamentTypes.get(i)).ticketsNumber > 0);
                // Only the first card takes the daily promo ticket lock state, and only when the
                // response carries it.
                if (i == 0) {
                    if (tournamentsResponse.maxDailyPromoTicketsLimitReached != null) {
                        tournamentViews[i].updateLockState
                                (tournamentsResponse.maxDailyPromoTicketsLimitReached);
                    }
                }
                if (!isUpdate) {
                    containerTypes.addView(tournamentViews[i]);
                }
            }
            leaderboardContainer.setVisibility(View.VISIBLE);
            ledSignText.setText("");
            listener.onRequest_LeaderboardResponse();
            Utilities.postAfterLayout(containerParent, () -> playTournamentsAnimation());
        }

        /**
         * Fades the container out over 333 ms and ignores repeat calls while it runs. Then it
         * clears all tournament state and removes the head tip from containerParent, and a finally
         * block tells the listener onCloseMe even if the cleanup threw. isUpdate goes back to
         * false, and since tournamentViews is set to null, a later updateTournaments builds new
         * cards.
         */
        public final void dismissAnimation() {
            if (dismissAnimator != null && dismissAnimator.isStarted()) {
                return;
            }
            Log.info("ExploreDialog", "Ex.Tournaments dismissAnim()");
            extraButton.setOnClickListener(null);
            dismissAnimator = ObjectAnimator.ofFloat(containerParent, "alpha", 0f).setDuration(333);
            dismissAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (showAnimator != null) showAnimator.cancel();
                    try {
                        showAnimator = null;
                        dismissAnimator = null;
                        tournamentViews = null;
                        tournamentsResponse = null;
                        tournamentTypes = null;
                        rulesDialog = null;
                        isUpdate = false;
                        if (faqHelperList != null) {
                            containerParent.removeView((View) faqHelperList.get(0));
                            faqHelperList.clear();
                            faqHelperList = null;
                        }
                        extraButton.setOnClickListener(null);

                    } catch (Exception e) {
                        Log.d("ExploreDialog", "onAnimationEnd dismissAnim: ", e);
                    } finally {
                        if (listener != null) {
                            listener.onCloseMe();
                        }
                    }
                }
            });
            dismissAnimator.start();
        }

        /**
         * Sets tear-on-show on the first card; like enableFirstTournamentClick it requires the
         * cards to exist.
         */
        public void tearFirstTicket() {
            tournamentViews[0].setTearTheTicketOnShow(true);
        }

        public void onBackPressedTournaments() {
            dismissAnimation();
        }

        public void enableFirstTournamentClick() {
            tournamentViews[0].setIsClickable(true);
        }
    }

    /**
     * Controls the private tables overlay: a table list with a sticky row for the player's own
     * reservation, and an options panel with extend, invite and play buttons for that reservation.
     * fillPrivateTablesList handles each fresh response: it marks the player's own live table,
     * starts a one-second countdown for it and sends list clicks to bindPrivateTable.
     * hideTablesPanel fades the overlay away and stops the countdown.
     */
    public class PrivateTables {
        public ExplorePrivateTablesAdapter adapter;
        public BjPrivateTableResponse ownTable;
        public BjPrivateTablesDetailsResponse detailsResponse;
        public View ownTableView;
        /**
         * Holds the countdown subscription. It is cleared, not disposed, so it can take the next
         * countdown; ExploreDialog.dismiss clears it too.
         */
        public CompositeDisposable timerDisposables;
        /**
         * True when the latest response contained a live, playable table owned by the player.
         */
        public boolean hasOwnTable = false;
        /**
         * Table id of that owned table, or -1 when there is none.
         */
        public int joinedTableId = -1;

        /**
         * Starts the overlay transparent with the list panel selected and binds all panel buttons;
         * tapping the dimmed root or the close button hides the overlay. After layout the
         * container is scaled to 73 % of containerParent's width, so a 2000 px parent and a 1200
         * px container give about 1.22.
         */
        private PrivateTables() {
            privateTablesRoot.setAlpha(0);
            privateTablesTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Constants.DEVICE_SCREEN_HEIGHT * .1f));
            switchPrivateTablePanels(true);
            backButton.setOnClickListener((view) -> onBackButtonClick(view));
            extendReservationButton.setOnClickListener((view) -> onExtendClick(view));
            sendKeyButton.setOnClickListener((view) -> onInviteClick(view));
            playButton.setOnClickListener((view) -> onGetMeClick(view));
            privateTablesRoot.setOnClickListener((view) -> onRootClick(view));
            closeButton.setOnClickListener((view) -> onCloseButtonClick(view));
            Utilities.postAfterLayout(privateTablesContainer, new Runnable() {
                @Override
                public void run() {
                    float scale = containerParent.getWidth() * .73f / privateTablesContainer.getWidth();
                    privateTablesContainer.setScaleX(scale);
                    privateTablesContainer.setScaleY(scale);
                    Log.info("debug", "scale wLatestSelectedCity tables layout2: " + scale);

                }
            });
            tablesListView.setAlpha(0);
            tableInfoView.setAlpha(0);
            tablesListView.setVisibility(View.VISIBLE);
            tableInfoView.setVisibility(View.GONE);
        }

        private void showTableInfoPanel() {
            switchPrivateTablePanels(false);
        }

        /**
         * Opens the options panel while the reservation has not expired; after that, a tap asks
         * for a fresh list instead.
         */
        private void onTableRowClick(View view) {
            if (System.currentTimeMillis() < ownTable.estimatedReleaseTimestamp) {
                optionsTitleText.setText("Table #" + ownTable.tableId);
                switchPrivateTablePanels(false);
            } else {
                listener.onFetchPrivateTablesList();
            }
        }

        private void onBookTableConfirmed(BjPrivateTableResponse table,
                                          PrivateTablesDiamondOrPasswordEnterDialog dialog, String tip) {
            listener.onBookPrivateTable(table.tableId);
            dialog.dismiss();
        }

        private void onBackButtonClick(View view) {
            switchPrivateTablePanels(true);
        }

        private void onExtendConfirmed(PrivateTablesDiamondOrPasswordEnterDialog dialog, String tip) {
            listener.onExtendPrivateTableReservation(ownTable);
            dialog.dismiss();
        }

        private void onExtendClick(View view) {
            // The dialog text gives the extension length as the minutes value divided by 60, with
            // the diamond cost beside it.
            PrivateTablesDiamondOrPasswordEnterDialog dialog = new PrivateTablesDiamondOrPasswordEnterDialog((Context) activityRef.get());
            dialog.showDiamondPrompt("Extend reservation time for " +
                    (detailsResponse.extendReservationDurationMinutes) / 60L + " hours", detailsResponse.reservationCostInDiamonds);
            dialog.setListener((tip) -> PrivateTables.this.onExtendConfirmed(dialog, tip));
        }

        private void onInviteClick(View view) {
            listener.onInviteFriendsToPrivateTable(ownTable);
        }

        private void onGetMeClick(View view) {
            listener.onGetMeToPrivateTable(ownTable);
        }

        private void onRootClick(View view) {
            hideTablesPanel();
        }

        private void onCloseButtonClick(View view) {
            hideTablesPanel();
        }

        private void onAcceptInviteConfirmed(BjPrivateTableResponse table,
                                             PrivateTablesDiamondOrPasswordEnterDialog dialog,
                                             String tip) {
            // Upper-cases the entered password with Locale.ROOT, so the result does not depend on
            // the device language.
            listener.onAcceptPrivateTableInvite(table, tip.toUpperCase(Locale.ROOT));
            dialog.dismiss();
        }

        /**
         * Decides what a tap on row pos does; the first match wins. The player's own taken table
         * updates the options title and remaining time. A free table the player cannot play, while
         * owning none, offers a 24-hour reservation if the diamonds cover it. A taken table the
         * player has not joined and cannot play asks for the password. A playable taken table is
         * entered directly. Otherwise a toast says the player already owns a table or that it is
         * unavailable.
         */
        private void bindPrivateTable(BjPrivateTablesDetailsResponse response, int pos) {
            BjPrivateTableResponse table = response.privateTables.get(pos);
            if (!table.available &&
                    table.ownerGuid == CommonApplication.getInstance().getMainResponse().general_uid) {
                optionsTitleText.setText("Table #" + table.tableId);
                remainingText.setText(Utilities.formatMinutesSeconds(table.estimatedReleaseTimestamp -
                        System.currentTimeMillis()));
            } else if (table.available && !hasOwnTable && !table.canPlay) {
                if (CommonApplication.getInstance().getMainResponse().diamonds >=
                        response.reservationCostInDiamonds) {
                    PrivateTablesDiamondOrPasswordEnterDialog dialog = new PrivateTablesDiamondOrPasswordEnterDialog((Context) activityRef.get());
                    dialog.showDiamondPrompt("Reserve this table for the next 24 hours?",
                            response.reservationCostInDiamonds);
                    dialog.setListener((tip) -> onBookTableConfirmed(table, dialog, tip));
                } else {
                    CommonApplication.getInstance().showToastShort("You dont have enough " +
                            "diamonds.\nYou need: " + response.reservationCostInDiamonds + " diamonds", true);
                }
            } else if (!table.available && joinedTableId != table.tableId && !table.canPlay) {
                if (CommonApplication.getInstance().getMainResponse().diamonds >=
                        response.acceptInvitationCostInDiamonds) {

                    String joinTableText = CommonApplication.getInstance().getPreferences().getString
                            (getContext().getString(R.string.join_private_table_message), null);
                    // Prefills the password from the 29th space-separated word of a pending
                    // invitation message, or leaves it empty when there is none.
                    String password = joinTableText != null ? (joinTableText.split(" "))[28] : "";
                    PrivateTablesDiamondOrPasswordEnterDialog dialog = new PrivateTablesDiamondOrPasswordEnterDialog((Context) activityRef.get());
                    dialog.showPasswordPrompt("Enter password to join the private table #" +
                            table.tableId, response.acceptInvitationCostInDiamonds, password);
                    dialog.setListener((tip) -> onAcceptInviteConfirmed(table, dialog, tip));
                    // The pending message is consumed here, so it is used only once.
                    CommonApplication.getInstance().putString(getContext().getString
                            (R.string.join_private_table_message), null);
                } else {
                    CommonApplication.getInstance().showToastShort("You don't have enough " +
                            "diamonds\nto accept the invitation.\nYou need: " + response.
                            acceptInvitationCostInDiamonds + " diamonds", true);
                }
            } else if (!table.available && table.canPlay) {
                listener.onGetMeToPrivateTable(table);
            } else if (hasOwnTable) {
                CommonApplication.getInstance().showToastShort("You already own a " +
                        "table!\nYou cant buy another!", true);
            } else {
                CommonApplication.getInstance().showToastShort("Table not available for you :(",
                        true);
            }
        }

        /**
         * Fades the overlay in over 777 ms and stores the response. The adapter and its layout
         * manager are created once; later responses replace the data. The first table that is
         * owned, playable and not past its release time moves to the front of
         * response.privateTables, fills the options panel and sticky row, and gets a per-second
         * countdown. Without one, the sticky row and countdown are removed. Row clicks then go to
         * bindPrivateTable, and a pending invitation preselects its table.
         */
        public void fillPrivateTablesList(BjPrivateTablesDetailsResponse response) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(privateTablesRoot, "alpha", 1f).setDuration(777);
            anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    privateTablesRoot.setVisibility(View.VISIBLE);
                }
            });
            anim.start();
            detailsResponse = response;
            String joinTableText = CommonApplication.getInstance().getPreferences().getString
                    (getContext().getString(R.string.join_private_table_message), null);
            if (adapter == null) {
                adapter = new ExplorePrivateTablesAdapter();
                privateTablesList.setLayoutManager(new LinearLayoutManager_VariableScrollSpeed
                        (getContext(), RecyclerView.VERTICAL, false, 5f));
                privateTablesList.setItemAnimator(new DefaultItemAnimator());
                privateTablesList.setAdapter(adapter);
                adapter.setTables(response.privateTables);
            } else {
                adapter.setTables(response.privateTables);
                adapter.notifyDataSetChanged();
            }

            hasOwnTable = false;
            joinedTableId = -1;
            // moves the user's own playable table to the top of the list
            for (int t = 0; t < response.privateTables.size(); t++) {

                if (response.privateTables.get(t).ownerGuid == CommonApplication.getInstance().getMainResponse().general_uid &&
                        response.privateTables.get(t).canPlay) {
                    // An owned table past its release time is skipped, so an expired reservation
                    // counts as not owned.
                    if (System.currentTimeMillis() > response.privateTables.get(t).estimatedReleaseTimestamp) {
                        continue;
                    }
                    ownTable = response.privateTables.get(t);
                    joinedTableId = response.privateTables.get(t).tableId;
                    response.privateTables.remove(t);
                    response.privateTables.add(0, ownTable);

                    optionsTitleText.setText("Table #" + ownTable.tableId);
                    remainingText.setText(Utilities.formatDuration
                            (ownTable.estimatedReleaseTimestamp -
                                    System.currentTimeMillis()));
                    // The options panel opens 800 ms later only when no invitation is pending, so
                    // an invitation shows the list with the invited table instead.
                    if (!hasOwnTable && ownTable != null && joinTableText == null) {
                        tableInfoView.postDelayed(() -> showTableInfoPanel(), 800);
                    }
                    hasOwnTable = true;
                    break;
                }
            }

            if (hasOwnTable) {
                if (ownTableView == null) {
                    ownTableView = LayoutInflater.from(getContext()).inflate
                            (R.layout.list_privatetables, stickyRowParent, false);
                }
                // The sticky row view is inflated once and attached only while the parent is
                // empty, so repeated responses reuse it.
                if (stickyRowParent.getChildCount() == 0) {
                    stickyRowParent.addView(ownTableView);
                }
                ((MyTextView) ownTableView.findViewById(R.id.table)).setText
                        (String.valueOf(ownTable.tableId));
                (ownTableView.findViewById(R.id.table_sidebetImg)).setVisibility
                        (ownTable.sidebet == null ? View.INVISIBLE : View.VISIBLE);
                stickyRowBackground.setVisibility(View.VISIBLE);
                // A max buy-in of 1 000 000 000 or more is shown as the min buy-in followed by the
                // free_caps string instead of an upper bound.
                if (ownTable.maxBuyIn >= 1000000000L){
                    ((MyTextView) ownTableView.findViewById(R.id.stakes)).setText
                            (FormatMoney.format(ownTable.minBuyIn) + " / " +
                                    CommonApplication.getInstance().getString(R.string.free_caps));
                } else {
                    ((MyTextView) ownTableView.findViewById(R.id.stakes)).setText
                            (FormatMoney.format(ownTable.minBuyIn) + " - " + FormatMoney.format(ownTable.maxBuyIn));
                }
                ((MyTextView) ownTableView.findViewById(R.id.players)).setText
                        (String.valueOf(ownTable.seatsPlaying) + "/" + ownTable.maxNumberOfSeats);

                // The container is cleared rather than recreated, so each call replaces the
                // previous countdown.
                if (timerDisposables == null) {
                    timerDisposables = new CompositeDisposable();
                } else {
                    timerDisposables.clear();
                }

                // counts down the remaining reservation time every second
                timerDisposables.add((Disposable) Observable.interval(1L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                    private void refreshPrivateTables() {
                        listener.onFetchPrivateTablesList();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // interval(1, 1 s) first ticks after one second. The sticky row and the
                        // options panel both show the time left, and once it goes negative the
                        // ticker ends itself.
                        long timerValue = ownTable.estimatedReleaseTimestamp -
                                System.currentTimeMillis();
                        ((MyTextView) ownTableView.findViewById(R.id.avail)).
                                setText(Utilities.formatDuration(timerValue));
                        remainingText.setText(Utilities.formatDuration(timerValue));
                        if (timerValue < 0) {
                            // Calling onComplete directly clears timerDisposables, which disposes
                            // this very subscription.
                            onComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Leaves the options panel for the list if the panel was open, then asks
                        // for a fresh list one second later.
                        timerDisposables.clear();
                        if (tablesListView.getAlpha() == 0) {
                            switchPrivateTablePanels(true);
                        }
                        privateTablesRoot.postDelayed(() -> refreshPrivateTables(), 1000);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
                ((MyTextView) ownTableView.findViewById(R.id.owner)).setText(ownTable.ownerName);
                ownTableView.setOnClickListener((view) -> onTableRowClick(view));

                // The avatar request size falls back to 60 when the image view has not been
                // measured yet.
                AsyncDrawableMechanism.loadImageWithPlaceholder(
                        getContext(),
                        (ImageView) ownTableView.findViewById(R.id.avatar),
                        new GetGeneralUserProfileImageRequest(ownTable.ownerGuid,
                                ownTableView.findViewById(R.id.avatar).getWidth() > 0 ?
                                        ownTableView.findViewById(R.id.avatar).getWidth() : 60),
                        true);
            } else {
                stickyRowParent.removeView(ownTableView);
                stickyRowBackground.setVisibility(View.GONE);
                joinedTableId = -1;
                if (timerDisposables != null && !timerDisposables.isDisposed()) {
                    timerDisposables.clear();
                }
            }
            // If the options panel is visible, the switch to it is played again.
            if (hasOwnTable && tableInfoView.getVisibility() == View.VISIBLE) {
                switchPrivateTablePanels(false);
            }
            adapter.setListener((pos) -> bindPrivateTable(response, pos));
            if (joinTableText != null) {
                // The word at index 12 of the invitation message, with '#' and '.' removed, is
                // parsed as the table id to preselect; the message is then removed from
                // preferences.
                int tableId = Integer.parseInt((joinTableText.split(" "))[12].replace("#", "").replace(".", ""));
                adapter.selectTableById(tableId);
                CommonApplication.getInstance().putString(getContext().getString
                        (R.string.join_private_table_message), null);
            }
        }

        /**
         * true shows the table list, false the options panel. The outgoing panel fades to 0 and
         * then the incoming one to 1, 333 ms each. The incoming panel is made visible when the set
         * starts and the outgoing one gone when it ends, so only one stays laid out.
         */
        public final void switchPrivateTablePanels(boolean tableListVisible) {
            Animator outAnim = ObjectAnimator.ofFloat(tableListVisible ? tableInfoView : tablesListView, "alpha", 0).setDuration(333);
            Animator toAnim = ObjectAnimator.ofFloat(tableListVisible ? tablesListView : tableInfoView, "alpha", 1).setDuration(333);
            outAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            toAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            AnimatorSet b = new AnimatorSet();
            b.playSequentially(outAnim, toAnim);
            b.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    (tableListVisible ? tableInfoView : tablesListView).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    (tableListVisible ? tablesListView : tableInfoView).setVisibility(View.VISIBLE);
                }
            });
            b.start();
        }

        /**
         * Fades the overlay out over 333 ms, then hides it and resets it to the list panel, so it
         * reopens on the list. The countdown stops at once rather than after the fade.
         */
        public void hideTablesPanel() {
            ObjectAnimator outAnim = ObjectAnimator.ofFloat(privateTablesRoot, "alpha", 0).setDuration(333);
            outAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            outAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (privateTablesRoot != null) {
                        privateTablesRoot.setVisibility(View.GONE);
                    }
                    switchPrivateTablePanels(true);
                }
            });
            outAnim.start();
            if (timerDisposables != null && !timerDisposables.isDisposed()) {
                timerDisposables.clear();
            }
        }
    }
}
