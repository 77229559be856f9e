/*
 * A tutorial page that shows how players are spread across leagues, as a vertical list. It comes
 * in two steps: initialize (called by the five-argument constructor) builds the adapter and
 * inflates the layout, and onAttachedToWindow wires the list and text shadow. Each time the page
 * becomes visible, the adapter is refilled from leagueStats and the list jumps to the top. With
 * four or more players, a smooth scroll toward position playerCount is then scheduled after one
 * second. Hiding the page empties the adapter and cancels that pending scroll; detaching does the
 * same and also drops the adapter.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.adapters.LeaguesPlayerDistributionAdapter;
import com.brisaro.blackjack.responses.LeagueStatsResponse;
import com.brisaro.common.util.LinearLayoutManager_VariableScrollSpeed;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LeaguesTutorialPage05CompoundView extends FrameLayout {

    public RecyclerView recyclerView;
    public MyTextView playersDistributionWord;
    public Context context;

    /**
     * Holds the pending delayed-scroll subscriptions. It is cleared rather than disposed on hide
     * and detach, so later scrollAfterDelay calls can still add to it.
     */
    public CompositeDisposable disposables;

    public IListener_leaguesTutorialPage05 listener;
    public LeagueStatsResponse leagueStats;

    public LeaguesPlayerDistributionAdapter distributionAdapter;

    public int playerCount;
    public int distributionType;
    public final int maxItems = 8;
    /**
     * Delay in milliseconds before the automatic scroll starts once the page is shown.
     */
    public final int defaultDelay = 1000;

    /**
     * Receives true or false every time this view's visibility changes.
     */
    public interface IListener_leaguesTutorialPage05 {
        void onPageVisibilityChanged(boolean isVisible);
    }

    /**
     * Leaves every field null; initialize must run before the view is attached or shown, since
     * setupViews and onVisibilityChanged use those fields.
     */
    public LeaguesTutorialPage05CompoundView(Context context) {
        super(context);
    }

    public LeaguesTutorialPage05CompoundView(Context context, IListener_leaguesTutorialPage05 listener, int playerCount, LeagueStatsResponse leagueStatsResponse, int distributionType) {
        this(context);
        initialize(context, listener, playerCount, leagueStatsResponse, distributionType);
    }

    public LeaguesTutorialPage05CompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the inflater service returns null, nothing is inflated, and recyclerView and
     * playersDistributionWord stay null.
     */
    public final void initialize(Context context, IListener_leaguesTutorialPage05 listener, int playerCount, LeagueStatsResponse leagueStatsResponse, int distributionType) {
        this.context = context;
        this.listener = listener;
        this.playerCount = playerCount;
        this.leagueStats = leagueStatsResponse;
        this.distributionType = distributionType;
        disposables = new CompositeDisposable();
        distributionAdapter = new LeaguesPlayerDistributionAdapter(this.context, this.playerCount, this.distributionType);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating with this as the root adds the layout's children to this FrameLayout, so
            // the lookups below search those children.
            View view = inflater.inflate(R.layout.compoundview_leagues_tutorial_page_05, this);
            playersDistributionWord = view.findViewById(R.id.leaguesTutorialPage05_tvPlayersDistributionWord);
            recyclerView = view.findViewById(R.id.leaguesTutorialPage05_recyclerView);
        }
    }

    /**
     * Runs on every attach, which puts the adapter back after onDetachedFromWindow set it to null.
     */
    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        LinearLayoutManager_VariableScrollSpeed layoutManager = new LinearLayoutManager_VariableScrollSpeed(context,
                RecyclerView.VERTICAL, false, 8f) {
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(distributionAdapter);
    }

    public final void setupViews(){
        setupRecyclerView();

        Utilities.applyTextShadow(context, .5f, R.color.blue, playersDistributionWord);
    }

    /**
     * Emits playerCount after the delay, then smooth-scrolls to it on the main thread; with
     * playerCount 6 and delay 1000, the list glides toward position 6 after one second. Errors are
     * ignored, and clearing disposables cancels a scroll that has not fired yet.
     */
    public void scrollAfterDelay(long delay) {
        disposables.add(Single.just(playerCount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(integer);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the adapter and cancels any pending scroll, so no callback touches the
        // list after the view leaves the window.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.clear();
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Both listener and leagueStats are used without null checks here, so initialize must
            // have received non-null values.
            listener.onPageVisibilityChanged(true);
            if (distributionAdapter != null) {
                distributionAdapter.updateStats(leagueStats.data, true, true);
            }
            if (recyclerView != null) {
                // Resets to the top first, so the delayed scroll always starts from position 0;
                // with playerCount 3 the list simply stays at the top.
                recyclerView.scrollToPosition(0);
                if (playerCount >= 4) {
                    scrollAfterDelay(defaultDelay);
                }
            }
        } else {
            listener.onPageVisibilityChanged(false);
            if (distributionAdapter != null) {
                // Empties the list and cancels the scroll, so a hidden page does not keep
                // animating.
                distributionAdapter.clearItems(true);
            }
            if (disposables != null) {
                if (!disposables.isDisposed()) {
                    disposables.clear();
                }
            }
        }
    }
}
