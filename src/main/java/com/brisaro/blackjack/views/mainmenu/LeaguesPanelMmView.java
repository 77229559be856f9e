/*
 * Drives the leagues area of the main menu, which has a small collapsed panel and a big panel
 * showing the league badge, a growing prize counter, the time left and a leaderboard list. Each
 * new ladder state enters through update(). update() decides which panel to slide in or out
 * through openPanel() and hidePanel(), and calls refreshPanel() only when no state is held yet or
 * the held one has been flagged for redraw. The `state` field records the panel last opened and
 * gates later transitions. Two disposable groups hold the RxJava timers for the prize tick and the
 * one-minute server poll, and onStop() clears both.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.adapters.LeaguesMmAdapter;
import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.LinearLayoutManager_VariableScrollSpeed;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.WrapperForTextViewAnimation;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LeaguesPanelMmView {
    public Context              context;
    public View                 smallPanel;
    public View                 bigPanel;
    public ImageView            bigPanelImage;
    public MyTextView            expireText;
    public MyTextView            prizeText;
    public WrapperForTextViewAnimation  prizeAnimation;
    public View                 expandButton;
    public ImageView            rankImage;
    public MyTextView            rankText;
    public View                 rankTextBg;
    public RecyclerView         recyclerView;
    public LeaguesMmAdapter     adapter;
    public View                 lockerImage;

    public LeaguesMmViewListener listener;
    /**
     * Starts CLOSED and only openPanel() writes it, to SMALL or BIG. hidePanel() never touches it,
     * so it tells which panel was last opened.
     */
    public LeaguesPanelState    state = LeaguesPanelState.CLOSED;
    /**
     * Holds at most the one-minute server poll, because update() only adds to it when size() is 0.
     * clear() in onStop() empties it without disposing the container, so a later update() can
     * start a new poll.
     */
    public CompositeDisposable  serverUpdateDisposables;
    /**
     * Holds the prize tick timer. refreshPanel() clears it before adding a new one, so only one
     * tick timer runs at a time.
     */
    public CompositeDisposable  tickDisposables;
    /**
     * The last accepted ladder state, null until the first OK update(). refreshPanel() and the
     * debug handlers read it without a null check.
     */
    public LadderUserState      userState;



    public enum LeaguesPanelState {
        CLOSED, SMALL, BIG;

        private LeaguesPanelState() { }
        /**
         * Returns a new array of the three constants in declaration order, matching values().
         */
        public static LeaguesPanelState[] all() {
            return new LeaguesPanelState[] { CLOSED, SMALL, BIG };
        }
    }



    /**
     * Button callbacks come from view click listeners, and onServerUpdate comes from a timer
     * observed on AndroidSchedulers.mainThread(), so every callback runs on the main thread.
     */
    public interface LeaguesMmViewListener {
        void onSmallPanelClicked();
        void onRewardsClicked(final LadderUserState ladderUserState);
        void onInfoClicked(final LadderUserState ladderUserState);
        void onServerUpdate();
    }



    /**
     * Returns -1 until a state has been accepted.
     */
    public int getLeagueId() {
        if (userState == null) {
            return -1;
        }
        return userState.leagueId;
    }



    /**
     * Finds every child view in the given root, wires the click handlers, creates the timer
     * groups, the prize animation wrapper and the leaderboard adapter, then parks both panels off
     * screen to the left. The listener is called directly by the handlers, so it must not be null.
     */
    public LeaguesPanelMmView(final Context context,
                              final View    view,
                              final LeaguesMmViewListener listener) {
        this.context  = context;
        this.listener = listener;

        this.bigPanelImage = view.findViewById(R.id.leagues_mm_lBig_panelImg);
        this.smallPanel    = view.findViewById(R.id.leagues_mm_lSmall);
        this.bigPanel      = view.findViewById(R.id.leagues_mm_lBig);
        this.expireText    = view.findViewById(R.id.leagues_mm_lBig_expireTxt);
        this.prizeText     = view.findViewById(R.id.leagues_mm_lBig_prizeTxt);
        this.expandButton  = view.findViewById(R.id.leagues_mm_lSmall_expandBtn);
        this.rankImage     = view.findViewById(R.id.leagues_mm_lBig_rankImg);
        this.rankText      = view.findViewById(R.id.leagues_mm_lBig_rankTxt);
        this.rankTextBg    = view.findViewById(R.id.leagues_mm_lBig_rankTxtBg);
        this.recyclerView  = view.findViewById(R.id.leagues_mm_lBig_recyclerView);
        this.lockerImage   = view.findViewById(R.id.leagues_mm_lSmall_lockerImg);

        MyButton infoBtn = view.findViewById(R.id.leagues_mm_lBig_infoBtn);

        MyButton rewardsBtn = view.findViewById(R.id.leagues_mm_lBig_rewardsBtn);
        rewardsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes userState as is, which is still null if tapped before the first OK
                // update().
                listener.onRewardsClicked(userState);
                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_LOBBY_REWARDS);
            }
        });

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onInfoClicked(userState);
                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_LOBBY_INFO);
            }
        });

        smallPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onSmallPanelClicked();
            }
        });

        // Debug builds only: tapping the open big panel while the list is idle scrolls back to the
        // player's row.
        if (CommonApplication.getInstance().debuggable) {
            bigPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (state == LeaguesPanelState.BIG
                        && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {

                        try {
                            // Treats position as a 1-based rank and clamps it to a list index,
                            // e.g. position 1 gives 0, and position 25 with 20 entries gives 19.
                            // Any exception, including one from a null userState, is logged and
                            // swallowed.
                            int p = userState.position - 1;
                            p = p < 0 ? 0 : p;
                            p = (p >= userState.entries.size()) ? (userState.entries.size() - 1) : p;
                            recyclerView.smoothScrollToPosition(p);
                        } catch (Exception ignored) {
                            CommonApplication.getInstance().logException(ignored);
                        }
                    }
                }
            });
        }

        this.serverUpdateDisposables = new CompositeDisposable();
        this.tickDisposables         = new CompositeDisposable();
        this.prizeAnimation          = new WrapperForTextViewAnimation(prizeText);

        // Orientation 1 is LinearLayoutManager.VERTICAL, with items not reversed.
        LinearLayoutManager_VariableScrollSpeed lm = new LinearLayoutManager_VariableScrollSpeed(context, 1, false, 5f);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LeaguesMmAdapter(context);
        recyclerView.setAdapter(adapter);

        // The panels are not measured yet, so getWidth() would be 0 here. The dimension resources
        // give the offset instead: twice the layout width to the left, which puts the panel fully
        // off screen.
        smallPanel.setTranslationX(-this.context.getResources().getDimensionPixelSize(R.dimen.leagues_mm_lSmall_layout_width) * 2);
        bigPanel.setTranslationX(-this.context.getResources().getDimensionPixelSize(R.dimen.leagues_mm_lBig_panelImg_layout_width) * 2);
        // The big panel is visible but off screen. refreshLockState() may later set it to GONE.
        bigPanel.setVisibility(View.VISIBLE);


        // Debug builds only: each badge tap previews league ids 1 to 10 in turn, wrapping from 10
        // back to 1. It uses the same badge, background, label and colour logic as refreshPanel().
        if (CommonApplication.getInstance().debuggable) {
            rankImage.setOnClickListener(new View.OnClickListener() {
                int clickCount = 0;
                @Override
                public void onClick(final View v) {
                    if (clickCount >= 10) {
                        clickCount = 0;
                    }
                    ++clickCount;
                    // Collapses the label background while the new text is set. The background
                    // width is restored once the text has been laid out.
                    rankTextBg.getLayoutParams().width = 0;
                    TypedArray a = context.getResources().obtainTypedArray(R.array.leaguesBadgeImages);
                    rankImage.setBackgroundResource(a.getResourceId(clickCount, -1));
                    a.recycle();
                    bigPanelImage.setBackgroundResource(clickCount < 10 ? R.drawable.leagues_mm_bg_top :
                        R.drawable.leagues_mm_bg_top100);
                    rankText.setText(clickCount + ". " + context.getResources().getStringArray(R.array.leaguesBadgeString)[clickCount].toUpperCase());
                    // Deferred so that rankText.getWidth() reflects the new label. The background
                    // is then sized to 90% of that width, e.g. 200 px of text gives a 180 px
                    // background.
                    Utilities.postAfterLayout(rankText, new Runnable() {
                        @Override
                        public void run() {
                            // Eleven entries indexed by league id, so only ids 0 to 10 are valid
                            // here.
                            int[] colors = new int[] {
                                    0x00000000, // 0
                                    0xFF18A36A,
                                    0xFF5AB1E2,
                                    0xFFECD639,
                                    0xFF002C54,
                                    0xFF0000FF,
                                    0xFF39B54A,
                                    0xFFC1272D,
                                    0xFF39B54A, // 8
                                    0xFF00AAFF,
                                    0xFF3FB5F5
                            };
                            rankTextBg.setBackgroundColor(colors[clickCount]);
                            rankTextBg.getLayoutParams().width = (int) ((float) rankText.getWidth()
                                    * 0.9f);
                            rankTextBg.requestLayout();
                        }
                    });
                }
            });
        }
    }/*==== public constructor ================================================================*/



    public View getSmallPanel() {
        return smallPanel;
    }



    public boolean isSmallPanelVisible() {
        return smallPanel.getVisibility() == View.VISIBLE;
    }



    /**
     * Clears both timer groups rather than disposing them, so the timers can be restarted when the
     * screen comes back.
     */
    public void onStop() {
        Log.debug("leagues", "LeaguesPanelMmView.onStop()");

        if (!this.tickDisposables.isDisposed()) {
            this.tickDisposables.clear();
        }
        if (!this.serverUpdateDisposables.isDisposed()) {
            this.serverUpdateDisposables.clear();
        }
    }



    /**
     * Animates translationX from the panel's current offset to twice its width to the left over
     * 333 ms, e.g. a 300 px wide panel ends at -600. Visibility and `state` are left as they are.
     */
    public final void hidePanel(final View panel) {
        final float nX = -panel.getWidth() * 2;
        final float dX = panel.getTranslationX();

        final ObjectAnimator anim = ObjectAnimator.ofFloat(panel, "translationX", dX, nX);
        anim.setDuration(333L);
        anim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        final AnimatorSet moveAnimAs = new AnimatorSet();
        moveAnimAs.playTogether(anim);
        moveAnimAs.start();
    }



    /**
     * Snaps the panel to twice its width off screen, sets `state`, then slides it to translationX
     * 0 over 333 ms. The small panel returns early when `state` is already SMALL. The big panel
     * has no such guard, so it is re-animated on every call.
     */
    public final void openPanel(final View panel) {
        int nX = 0;
        float dX = 0;

        //open the small Panel
        if (panel == this.smallPanel) {
            if (this.state == LeaguesPanelState.SMALL) {
                return;
            }
            // Jumps to the start offset instead of animating from wherever the panel sits, so
            // every open plays the full slide.
            dX = -this.smallPanel.getWidth() * 2;
            this.smallPanel.setTranslationX(dX);
            this.state = LeaguesPanelState.SMALL;
        }
        //open the big Panel
        else {
            dX = -this.bigPanel.getWidth() * 2;
            this.bigPanel.setTranslationX(dX);
            this.state = LeaguesPanelState.BIG;

            try {
                // Scrolls to the player's row using the same clamp as above. It is skipped while
                // the user is scrolling, and failures such as a null userState are logged and
                // swallowed.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    int p = userState.position - 1;
                    p = p < 0 ? 0 : p;
                    p = (p >= userState.entries.size()) ? (userState.entries.size() - 1) : p;
                    recyclerView.smoothScrollToPosition(p);
                }
            } catch (Exception ignored) {
                CommonApplication.getInstance().logException(ignored);
            }
        }

        // refreshLockState() sets locked panels to GONE, and a GONE view would not show the slide.
        if (panel.getVisibility() == View.GONE) {
            panel.setVisibility(View.VISIBLE);
        }

        final ObjectAnimator anim = ObjectAnimator.ofFloat(panel, "translationX", dX, nX);
        anim.setDuration(333L);
        anim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        anim.start();
    }



    /**
     * Compares the player's level from the application's stored main response with the unlock
     * level in the given response, e.g. level 4 against a required 5 is locked. When locked, the
     * locker shows, the expand button hides, the big panel is removed and the small panel opens.
     * Otherwise only the locker and expand button swap, and panel positions stay as they are.
     */
    public void refreshLockState(MainResponse_9 mainResponse) {
        if (CommonApplication.getInstance().getMainResponse().level < mainResponse.baseGameLevelForLeagues) {
            smallPanel.setVisibility(View.VISIBLE);
            bigPanel.setVisibility(View.GONE);
            lockerImage.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.GONE);
            openPanel(smallPanel);
        } else {
            lockerImage.setVisibility(View.GONE);
            expandButton.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Requires userState with non-null prizeInfo and entries, and a leagueId in range for the
     * badge arrays and the colour table (0 to 10). It redraws the big panel, marks the state as
     * shown, scrolls to the player and restarts the prize tick.
     */
    public final void refreshPanel() {
        tickDisposables.clear();
        // Seeds the counter with the current prize. The ticks below grow it from here.
        prizeAnimation.setTvValue((long) userState.prizeInfo.currentPrize);

        // League ids below 10 use one background and ids of 10 and above use the other.
        bigPanelImage.setBackgroundResource(userState.leagueId < 10 ? R.drawable.leagues_mm_bg_top
            : R.drawable.leagues_mm_bg_top100);

        //expire text
        expireText.setText(Utilities.formatHoursMinutes(userState.expirationTimeMillis
                                                        - System.currentTimeMillis()));

        // Looks up the badge drawable by league id and recycles the typed array right after the
        // lookup. -1 is the default when no resource is found.
        TypedArray a = context.getResources().obtainTypedArray(R.array.leaguesBadgeImages);
        rankImage.setBackgroundResource(a.getResourceId(userState.leagueId, -1));
        a.recycle();

        // Builds the label as "id. NAME", e.g. id 3 gives "3. " followed by the fourth
        // leaguesBadgeString entry in upper case.
        rankText.setText(userState.leagueId + ". " + context.getResources().getStringArray(R.array.leaguesBadgeString)[userState.leagueId].toUpperCase());
        Utilities.postAfterLayout(rankText, new Runnable() {
            @Override
            public void run() {
                int[] colors = new int[] {
                        0x00000000, // 0
                        0xFF18A36A,
                        0xFF5AB1E2,
                        0xFFECD639,
                        0xFF002C54,
                        0xFF0000FF,
                        0xFF39B54A,
                        0xFFC1272D,
                        0xFF39B54A, // 8
                        0xFF00AAFF,
                        0xFF3FB5F5
                };

                rankTextBg.setBackgroundColor(colors[userState.leagueId]);
                rankTextBg.getLayoutParams().width = (int) ((float) rankText.getWidth() * 0.9f);
                rankTextBg.requestLayout();
            }
        });

        adapter.setLeaderboard(userState.entries,
                               userState.numOfPromotedUsers,
                               userState.startingDemotionRank);
        adapter.notifyDataSetChanged();

        // update() will not redraw this state again until the flag is cleared.
        userState.uiHasBeenUpdated = true;

        // Only scrolls when the big panel was last opened and the list is idle, so a user's own
        // scroll is not overridden.
        if (state == LeaguesPanelState.BIG && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            try {
                int p = userState.position - 1;
                p = p < 0 ? 0 : p;
                p = (p >= userState.entries.size()) ? (userState.entries.size() - 1) : p;
                recyclerView.smoothScrollToPosition(p);
            } catch (Exception ignored) {
                CommonApplication.getInstance().logException(ignored);
            }
        }
        // Logs the unclamped target index, which can differ from the index actually scrolled to.
        Log.debug("leagues",
              "smoothScrollToPosition " + (userState.position - 1));

        // prize animation - timer disposable
        tickDisposables.add((Disposable) Observable
                .interval(0, userState.prizeInfo.incDelaySecs, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override public void onComplete() { }
                    @Override public void onError(Throwable e) { }

                    // The first tick fires at once (initial delay 0) and the rest follow every
                    // incDelaySecs seconds. Each tick adds incStep to the shown value, caps it at
                    // maxPrize and animates to it over 333 ms, e.g. 980 with a step of 50 and a
                    // max of 1000 animates to 1000, and later ticks stay at 1000.
                    @Override
                    public void onNext(Long recurrences) {
                        // Reads userState at tick time rather than capturing it, so the tick uses
                        // whichever state is current.
                        if (userState != null && userState.prizeInfo != null) {
                            long newPrize = (long) (prizeAnimation.getTvValue()
                                              + userState.prizeInfo.incStep);
                            newPrize = newPrize > userState.prizeInfo.maxPrize
                                       ? userState.prizeInfo.maxPrize
                                       : newPrize;

                            final ObjectAnimator anim = ObjectAnimator.ofObject
                                (
                                    prizeAnimation,
                                    prizeAnimation.getPropertyName(),
                                    TypeEvaluators.LONG_EVALUATOR,
                                    prizeAnimation.getTvValue(),
                                    newPrize
                                ).setDuration(333);

                            anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                            anim.start();
                        }
                    }
                }));
    }



    /**
     * forceRefresh, or a state stamped under 10 ms ago, clears the held state's uiHasBeenUpdated
     * flag so the new state replaces it. A non-OK status shows only the small panel. An OK status
     * may expand small to big when forceOpenPanel is set, opens the small panel when none has been
     * opened, starts the server poll when big, and then stores and draws the new state if none was
     * held or the held one is flagged.
     */
    public void update(final LadderUserState newUserState,
                       final boolean         forceOpenPanel,
                       final boolean         forceRefresh) {
        boolean runThis = false;
        // reset this allowing UI refresh if forceRefresh is true
        if ((userState != null && forceRefresh)
            || (userState != null && System.currentTimeMillis() - newUserState.myTimeStamp < 10L)) {
            // For example, a myTimeStamp 5 ms before now gives 5, which is below 10, so the flag
            // is cleared. A future timestamp gives a negative difference, which also qualifies.
            this.userState.uiHasBeenUpdated = false;
        }

        // On this branch newUserState is neither stored nor drawn, so any previous state stays in
        // userState.
        if (newUserState.status != LadderUserState.Status.OK) {
            hidePanel(bigPanel);

            if (state != LeaguesPanelState.SMALL) {
                openPanel(smallPanel);
            }
        } else {
            //open "panel"
            if (this.state == LeaguesPanelState.SMALL && forceOpenPanel) {
                // The panels swap: small slides out and big slides in, which sets state to BIG.
                // The expand arrow then turns 180 degrees over 667 ms.
                hidePanel(smallPanel);
                openPanel(bigPanel);

                ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(expandButton,
                                                                       "rotation",
                                                                       0,
                                                                       180).setDuration(667);
                rotateAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                rotateAnimator.start();
                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_LOBBY_OPEN_PANEL);
            }
            //open small
            if (this.state == LeaguesPanelState.CLOSED) {
                // Reached only while no panel has been opened yet, because `state` leaves CLOSED
                // on the first openPanel().
                hidePanel(bigPanel);

                openPanel(smallPanel);
            } else if (this.state == LeaguesPanelState.BIG && serverUpdateDisposables.size() == 0) {
                // This check runs after the possible switch to BIG above, so expanding in this
                // same call also starts the poll. The first call comes after one minute, then one
                // each minute.
                serverUpdateDisposables.add((Disposable) Observable
                        .interval((long) 1, 1, TimeUnit.MINUTES)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override public void onComplete() { }
                            @Override public void onError(Throwable e) { }
                            @Override public void onNext(Long i)  {
                                Log.debug("leagues", "updServerCallCompositeDisposable onNext SrvUpd");
                                listener.onServerUpdate();
                            }
                        }));
            }

            // If a held state is already drawn and not flagged, newUserState is dropped and never
            // stored.
            if (userState != null && !userState.uiHasBeenUpdated) {
                runThis = true;
            }
            if (runThis || userState == null) {
                this.userState = newUserState;
                refreshPanel();
            }
        }
    }
}
