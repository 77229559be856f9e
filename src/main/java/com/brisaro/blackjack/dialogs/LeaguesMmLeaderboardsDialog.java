/*
 * Shows a two-tab leaderboard dialog (Leagues and Top 100) and reports tab presses, list-row
 * presses and closing to one listener, which can then push data back through showLadderState,
 * showDefaultLadderState or resetList. onCreate binds views, wires clicks and builds the list.
 * onStart creates the prize animator, re-registers the scroll listener and presses the Leagues
 * tab; onStop cancels the running prize ticker. For the OK status the show methods fill the league
 * name, badge, prize and timer and hand the state to the adapter. Every other status hides the
 * list header, shows a message and puts dashes in the prize and timer. While OK, an Rx interval
 * raises the shown prize by a step up to a cap, and scrolling swaps the header ribbon between
 * promotion, demotion and safe zone.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.adapters.LeaguesMmLeaderboardsDialogAdapter;
import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.LinearLayoutManager_VariableScrollSpeed;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.WrapperForTextViewAnimation;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * -------- CONTROL OF THIS DIALOG ------------
 * There are 2 tabs: Leagues and Top 100. Only one can be selected at a time.
 *
 * Selecting a tab marks it as selected, hides the list header and the message,
 * and informs the dialog listener so that it can act (like get leagues data, etc).
 *
 * You can communicate with this dialog with the following listeners:
 * 1. adapter listener: If you press a user in the adapter you can be informed about which user it was
 * 2. dialog listener: If you press a tab, or you close this dialog, it will inform you,
 * and will let you act accordingly.
 * --------------------------------------------
 */
public class LeaguesMmLeaderboardsDialog extends GeneralBigDialog {


    /**
     * Kept for resource lookups (league names, badge images) and for building the adapter and
     * layout manager.
     */
    private final Context context;
    /**
     * Receives tab selections, row presses and the close event. Only dismiss checks it for null;
     * the tab and row paths call it directly.
     */
    private final IListener_LeaguesLobbyDialog listener;

    /**
     * Highest valid index into the league name array. Eleven names give 10, and a single name
     * gives 0, which showDefaultLadderState shows as empty text.
     */
    private int maxLeagueId;

    private ViewGroup parentView;
    private MyTextView tabLeaguesText;
    private MyTextView tabTop100Text;
    private ImageView leagueBadge;
    private View leagueValueBackground;
    private MyTextView leagueValueText;
    private MyTextView timerValueText;

    private MyTextView prizePoolWordText;
    private MyTextView prizePoolValueText;

    private ImageView rvHeaderBackground;
    private MyTextView headerText;
    private MyTextView notReadyMessageText;
    private RecyclerView recyclerView;
    private FrameLayout headerContainer;

    /**
     * Holds the prize value currently on screen. animatePrize reads it as the start of each step,
     * so it must exist before an OK state is shown; onStart creates it.
     */
    private WrapperForTextViewAnimation tvValueAnimation;

    /**
     * Holds the prize ticker subscription. Each show method clears it first, so at most one ticker
     * from these methods runs at a time.
     */
    private CompositeDisposable disposables;

    private LeaguesMmLeaderboardsDialogAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Starts as null, so the first tab press of either kind always passes the same-tab guard.
     */
    private enumTabs currentTab;


    public LeaguesMmLeaderboardsDialog(Context context, IListener_LeaguesLobbyDialog listener) {
        super(context, R.layout.leagues_mm_leaderboards_dialog);

        this.context = context;
        this.listener = listener;

        // hold max league id
        maxLeagueId = context.getResources().getStringArray(R.array.leaguesBadgeString).length - 1;
    }


    /**
     * Must run before anything else in onCreate, because bindClicks, initViews and the scroll
     * listener all use these fields.
     */
    private void bindViews() {
        parentView = findViewById(R.id.leaguesMmLeaderboardsDialog_parent);
        tabLeaguesText = findViewById(R.id.leaguesMmLeaderboardsDialog_tvTabLeagues);
        tabTop100Text = findViewById(R.id.leaguesMmLeaderboardsDialog_tvTabTop100);
        leagueBadge = findViewById(R.id.leaguesMmLeaderboardsDialog_ivLeagueBadge);
        leagueValueBackground = findViewById(R.id.leaguesMmLeaderboardsDialog_tvLeagueValueBg);
        leagueValueText = findViewById(R.id.leaguesMmLeaderboardsDialog_tvLeagueValue);
        timerValueText = findViewById(R.id.leaguesMmLeaderboardsDialog_tvTimerValue);

        prizePoolWordText = findViewById(R.id.leaguesMmLeaderboardsDialog_tvPrizePoolWord);
        prizePoolValueText = findViewById(R.id.leaguesMmLeaderboardsDialog_tvPrizePoolValue);

        rvHeaderBackground = findViewById(R.id.leaguesMmLeaderboardsDialog_ivRVHeaderBackground);
        headerText = findViewById(R.id.leaguesMmLeaderboardsDialog_tvRecyclerViewHeaderText);
        notReadyMessageText = findViewById(R.id.leaguesMmLeaderboardsDialog_tvMsgWhenLeagueIsNotReadyForSomeReason);
        recyclerView = findViewById(R.id.leaguesMmLeaderboardsDialog_recyclerView);
        headerContainer = findViewById(R.id.leaguesMmLeaderboardsDialog_Container_headerOfRecyclerView);
    }


    private void bindClicks() {
        // Both lambdas go through the select methods, so their same-tab guard also applies to the
        // programmatic press in onStart.
        findViewById(R.id.leaguesMmLeaderboardsDialog_tvTabLeagues).setOnClickListener(v -> selectLeaguesTab());
        findViewById(R.id.leaguesMmLeaderboardsDialog_tvTabTop100).setOnClickListener(v -> selectTop100Tab());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views first, then clicks, then the list setup that reads the bound views.
        // disposables is created only here, so the show methods must not be called before
        // onCreate.
        bindViews();
        bindClicks();

        initViews();

        disposables = new CompositeDisposable();
    }


    @Override
    public void onStart() {
        super.onStart();

        // A new wrapper is built on every start, so the prize value it holds does not carry over
        // from an earlier showing.
        tvValueAnimation = new WrapperForTextViewAnimation(prizePoolValueText);

        // setupRecyclerView already adds this listener, and dismiss removes it. Removing before
        // adding keeps a single registration, both on the first start and after a dismiss and
        // re-show.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);

        // imitate Leagues tab press
        tabLeaguesText.callOnClick();
    }


    @Override
    public void onStop() {
        super.onStop();

        // Disposes the prize ticker so animatePrize no longer runs while the dialog is stopped.
        // The container stays usable for the next show call.
        disposables.clear();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Stops the zone ribbon updates. onStart adds the listener back if the dialog is shown
        // again.
        recyclerView.removeOnScrollListener(scrollListener);

        if (listener != null) listener.onClosed();
    }


    /**
     * Hides the list and empties the adapter. The list stays invisible until a show method sets it
     * visible again.
     */
    public void resetList() {
        recyclerView.setVisibility(View.INVISIBLE);
        adapter.clearEntries(true);
    }


    public void showLadderState(final LadderUserState state) {
        // Cancels any ticker from an earlier state before this one possibly starts its own.
        disposables.clear();

        recyclerView.setVisibility(View.VISIBLE);

        // leagueId 0 gives empty text. Otherwise the index is prefixed to the uppercased name, for
        // example 3 becomes "3. " plus the upper case of name[3]. The id must lie within the name
        // array.
        leagueValueText.setText(state.leagueId == 0 ? "" : state.leagueId + ". " + context.getResources().getStringArray(R.array.leaguesBadgeString)[state.leagueId].toUpperCase());
        // Runs after layout so the text width is measured. The band is 90% of the text width, for
        // example 200 px gives 180 px.
        Utilities.postAfterLayout(leagueValueText, new Runnable() {
            @Override
            public void run() {
                // One entry per index from 0 to 10, looked up by leagueId, so the id must stay
                // within that range.
                int color[] = { 0, -15162518, -10833438, -1255879, -16765868, -16776961, -12995254, -4118739, -12995254, -16733441, -12601867 };
                leagueValueBackground.setBackgroundColor(color[state.leagueId]);
                leagueValueBackground.getLayoutParams().width = (int) (leagueValueText.getWidth() * .9f);
                leagueValueBackground.requestLayout();
            }
        });

        // Only OK fills the list and starts the ticker. Every other case hides the header, shows
        // its own message and sets dashes. The ticker stays stopped because it was cleared above.
        switch (state.status) {

            case OK:

                // get league badge
                TypedArray ta = context.getResources().obtainTypedArray(R.array.leaguesBadgeImages);
                // The typed array is recycled right after the lookup. A missing id yields resource
                // 0.
                leagueBadge.setImageResource(ta.getResourceId(state.leagueId, 0));
                ta.recycle();

                headerContainer.setVisibility(View.VISIBLE);
                notReadyMessageText.setVisibility(View.GONE);

                // set prize pool
                tvValueAnimation.setTvValue((long) state.prizeInfo.currentPrize);

                // With an initial delay of 0, the first tick fires at once, so the prize starts
                // moving immediately and then steps every incDelaySecs seconds. Ticks are counted
                // off the main thread and delivered on it, because animatePrize touches views. The
                // timer text below is computed once per call and is not refreshed by this ticker.
                disposables.add(Observable.interval(0L, state.prizeInfo.incDelaySecs, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long time) {
                                animatePrize(state);
                            }
                            @Override
                            public void onError(Throwable e) {
                            }
                            @Override
                            public void onComplete() {
                            }
                        }));

                // set timer value
                timerValueText.setText( Utilities.formatHoursMinutes(state.expirationTimeMillis - System.currentTimeMillis()) );

                // check if league is empty
                if (state.entries == null || state.entries.isEmpty()) headerText.setText("No users in League");

                // update adapter state
                adapter.updateState(state, true);
                break;

            // The prize and timer show dashes instead of stale values from an earlier OK state.
            case UNAVAILABLE:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("Leagues are\ncurrently unavailable");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case DAILY_PROCESSING_IMMINENT:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("New ladder\nis starting soon!");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case DAILY_PROCESSING_ACTIVE:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("We are updating the ladders.\nWe’ll be back shortly!");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case NOT_YET_AVAILALBE:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("Coming soon!");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case NOT_ELIGIBLE_FOR_USER_LEVEL:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("You are not eligible\nto participate yet");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

        }
    }

    // SHOW DEFAULT LADDER STATE (with the highest league)!
    public void showDefaultLadderState(final LadderUserState state) {
        // Same flow as showLadderState, except the league text and badge always come from the
        // highest league, not from state.leagueId, and the coloured band under the name is left as
        // it was.
        LadderUserState.Status status = state.status;

        disposables.clear();

        recyclerView.setVisibility(View.VISIBLE);

        // With maxLeagueId 10, this shows "10. " plus the uppercased last name.
        leagueValueText.setText(maxLeagueId == 0 ? "" : maxLeagueId + ". " + context.getResources().getStringArray(R.array.leaguesBadgeString)[maxLeagueId].toUpperCase());

        TypedArray ta = context.getResources().obtainTypedArray(R.array.leaguesBadgeImages);
        // A missing id yields -1 here, where showLadderState uses 0.
        leagueBadge.setImageResource(ta.getResourceId(maxLeagueId, -1));
        ta.recycle();

        switch (status) {

            case OK:

                headerContainer.setVisibility(View.VISIBLE);
                notReadyMessageText.setVisibility(View.GONE);

                // set prize pool
                tvValueAnimation.setTvValue((long) state.prizeInfo.currentPrize);

                // Same ticker as in showLadderState: the first step comes at once, then one every
                // incDelaySecs seconds, on the main thread.
                disposables.add(Observable.interval(0L, state.prizeInfo.incDelaySecs, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long time) {
                                animatePrize(state);
                            }
                            @Override
                            public void onError(Throwable e) {
                            }
                            @Override
                            public void onComplete() {
                            }
                        }));

                // set timer value
                timerValueText.setText( Utilities.formatHoursMinutes(state.expirationTimeMillis - System.currentTimeMillis()) );

                // check if league is empty
                if (state.entries == null || state.entries.isEmpty()) headerText.setText("No users in League");

                // update adapter state
                adapter.updateState(state, true);
                break;

            case UNAVAILABLE:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("Leagues are\ncurrently unavailable");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case DAILY_PROCESSING_IMMINENT:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("New ladder\nis starting soon!");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case DAILY_PROCESSING_ACTIVE:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("We are updating the ladders.\nWe’ll be back shortly!");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case NOT_YET_AVAILALBE:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("Coming soon!");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

            case NOT_ELIGIBLE_FOR_USER_LEVEL:
                headerContainer.setVisibility(View.GONE);
                notReadyMessageText.setVisibility(View.VISIBLE);
                notReadyMessageText.setText("You are not eligible\nto participate yet");

                prizePoolValueText.setText("-");
                timerValueText.setText("-");
                break;

        }
    }




    // -------------------- ༼ つ ◕_◕ ༽つ CONTROL TABS  ༼ つ ◕_◕ ༽つ ----------------------

    public void selectLeaguesTab() {
        // A second press on the current tab does nothing, so the listener is not asked again.
        // Because onStart presses Leagues, a restart with Leagues still current makes no listener
        // call.
        if (currentTab == enumTabs.TAB_LEAGUES) return;

        // set the background of the selected tab
        tabLeaguesText.setSelected(true);
        tabTop100Text.setSelected(false);

        // This is set before the listener is told, so a listener that presses this tab again at
        // once is stopped by the guard.
        setCurrentTab(enumTabs.TAB_LEAGUES);

        // The header and message stay hidden until the listener answers with a show call.
        headerContainer.setVisibility(View.GONE);
        notReadyMessageText.setVisibility(View.GONE);

        // inform the listener which tab has been selected
        listener.onLeaguesSelected();
    }

    public void selectTop100Tab() {
        // Same guard as the Leagues tab: a repeat press on Top 100 does nothing.
        if (currentTab == enumTabs.TAB_TOP_100) return;

        // set the background of the selected tab
        tabLeaguesText.setSelected(false);
        tabTop100Text.setSelected(true);

        // This tab still uses the same list, header and show methods, since the dialog has no
        // separate Top 100 view.
        setCurrentTab(enumTabs.TAB_TOP_100);

        // set everything inactive
        headerContainer.setVisibility(View.GONE);
        notReadyMessageText.setVisibility(View.GONE);

        // inform the listener which tab has been selected
        listener.onTop100Selected();
    }


    private void setCurrentTab(enumTabs tab) {
        currentTab = tab;
    }


    public enum enumTabs {
        TAB_LEAGUES,
        TAB_TOP_100
    }

    public interface IListener_LeaguesLobbyDialog {
        void onUserSelected(long userId);
        void onClosed();
        void onLeaguesSelected();
        void onTop100Selected();
    }

    /**
     * Built with the dialog object, so it already exists when setupRecyclerView passes it to the
     * adapter. It only forwards the pressed user id to the dialog listener.
     */
    private LeaguesMmLeaderboardsDialogAdapter.IListener_LeaguesLobbyDialogAdapter adapterListener = new LeaguesMmLeaderboardsDialogAdapter.IListener_LeaguesLobbyDialogAdapter() {
        @Override
        public void onLeaguerClicked(long userId) {
            listener.onUserSelected(userId);
        }
    };

    /**
     * Creates the adapter, layout manager and scroll listener once per onCreate. adapter must
     * exist before resetList, the show methods or animatePrize are used.
     */
    private void setupRecyclerView() {

        headerContainer.setVisibility(View.GONE);
        notReadyMessageText.setVisibility(View.GONE);

        // construct our adapter
        adapter = new LeaguesMmLeaderboardsDialogAdapter(context, recyclerView, adapterListener);
        // Stable ids let the list keep row views across updateState and updatePoolPrizes calls.
        adapter.setHasStableIds(true);

        recyclerView.setAdapter(adapter);
        // The trailing 5 is passed to the custom manager as given. Because it is a
        // LinearLayoutManager subclass, the casts in onScrolled hold.
        layoutManager = new LinearLayoutManager_VariableScrollSpeed(context, RecyclerView.VERTICAL, false, 5);
        recyclerView.setLayoutManager(layoutManager);

        // The header and message start hidden until a state arrives.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // update promotion/demotion zone mark
                int visibleRangeStartIndex = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // This local holds the first visible position, which decides the zone below.
                // Promotion is checked before demotion, and anything else counts as the safe zone.
                int visibleRangeEndIndex = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // ignore an invalid index (-1)
                if (visibleRangeStartIndex < 0)
                    return;

                if(adapter.isPromotionItem(visibleRangeEndIndex)) {
                    // The label is compared first, so the image and text are set only when the
                    // zone actually changes, not on every scroll pixel. A zone change also
                    // overwrites the "No users in League" text.
                    if( !headerText.getText().equals("PROMOTION ZONE")) {
                        rvHeaderBackground.setImageResource(R.drawable.leagues_leaderboard_promozone_ribbon);
                        headerText.setText("PROMOTION ZONE");
                    }
                }
                else if(adapter.isDemotionZone(visibleRangeEndIndex)) {
                    if( !headerText.getText().equals("DEMOTION ZONE")) {
                        rvHeaderBackground.setImageResource(R.drawable.leagues_leaderboard_demotionzone_ribbon);
                        headerText.setText("DEMOTION ZONE");
                    }
                }
                else {
                    if( !headerText.getText().equals("SAFE ZONE")) {
                        rvHeaderBackground.setImageResource(R.drawable.leagues_leaderboard_safezone_ribbon);
                        headerText.setText("SAFE ZONE");
                    }
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }


    /**
     * Needs bindViews to have run, because the list setup and the shadow call both use the bound
     * fields.
     */
    private void initViews() {
        // recycler view
        setupRecyclerView();

        // apply shadow to all text views
        Utilities.applyTextShadows(context, headerText, notReadyMessageText,
                tabLeaguesText, tabTop100Text, leagueValueText, timerValueText,
                prizePoolWordText, prizePoolValueText);
    }

    /**
     * Called once per ticker tick on the main thread. Each call animates from the shown value
     * toward one step higher.
     */
    private void animatePrize(LadderUserState state) {

        // For example, a shown value of 1000 and incStep 50 give 1050. The sum is taken as a float
        // and then truncated to a long.
        long targetWon = (long) ((float) tvValueAnimation.getTvValue() + state.prizeInfo.incStep);
        // The cap stops the climb. With a max of 1020, the 1050 above becomes 1020, and later
        // ticks animate from 1020 to 1020.
        if(targetWon > state.prizeInfo.maxPrize) targetWon = state.prizeInfo.maxPrize;

        // Animates the wrapper's property from the shown value to the target over 333 ms. The
        // sine-out easing makes the count slow down near the end.
        ObjectAnimator coinsValueAnimator = ObjectAnimator.ofObject(tvValueAnimation,
                tvValueAnimation.getPropertyName(),
                TypeEvaluators.LONG_EVALUATOR,
                tvValueAnimation.getTvValue(), targetWon)

                .setDuration(333);

        coinsValueAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        coinsValueAnimator.start();

        // Asks the adapter to refresh its prize figures on each tick, so the rows follow the pool
        // as it grows.
        adapter.updatePoolPrizes(true);
    }


}
