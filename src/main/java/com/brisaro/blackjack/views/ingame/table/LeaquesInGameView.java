/*
 * Displays the seated player's league ladder at a game table as a panel that slides in from the
 * left. The panel has a compact bar with league name, remaining time and a points-gain badge, and
 * an expanded list of three rows around the player. The view listens for SIT_IN, SIT_OUT and
 * LEAGUES_UPDATE events. Sitting in brings up the compact bar, and sitting out slides everything
 * away and forgets both ladders. Each ladder update keeps the previous good ladder and builds an
 * animation chosen from the player's old and new row slot and rank change. The view never starts
 * its ladder or slide animations itself; it wraps each one in an UpdateLeaguesAnimEvent for the
 * parent chain element to run.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.UpdateLeaguesAnimEvent;
import com.brisaro.blackjack.events.ingame.JoinUserAtTable;
import com.brisaro.blackjack.events.ingame.LeaguesUpdateEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.WrapperForTextViewAnimation;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class LeaquesInGameView extends LinearLayout implements GameEventListener, GameEventChainElement {

    /**
     * Log tag shared by the outer view and its rows, which reach it through the enclosing
     * instance.
     */
    private static final String TAG = LeaquesInGameView.class.getName();


    /**
     * OFF until the seated player passes the level gate. It becomes COMPACT or EXPANDED when the
     * matching slide-in animation is built, not when it plays, so code that runs later sees the
     * target state.
     */
    private LeaguesInGameViewStatus status;
    private FrameLayout listLayout;
    private ImageView arrowBottom;
    private ImageView arrowMiddle;
    private ImageView arrowTop;
    /**
     * Nine extra rows used only while a multi-rank jump scrolls past. They sit transparent between
     * animations and are bound to real entries just for the duration of one.
     */
    private ItemView[] blurryItems;
    private View rootView;
    private View rankBackground;
    private MyTextView rankText;
    private MyTextView expireText;
    private MyTextView pointsText;
    private ImageView expandImage;
    private View compactLayout;
    private View expandedLayout;
    /**
     * Keeps the LEAGUES_INGAME_AVAILABLE analytics event to one report for the life of this view.
     */
    private boolean availableTracked = false;
    /**
     * One params object is shared by all twelve rows. The height of 84 is in pixels, because
     * FrameLayout.LayoutParams takes pixel sizes.
     */
    private FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 84);
    /**
     * Holds the three Y positions of the visible slots. It stays null until initItems runs after
     * layout, and onGameEventReceived ignores events until then.
     */
    private float[] itemOffsets;
    /**
     * The three visible rows, indexed by slot (0 top, 1 middle, 2 bottom), which is the same scale
     * as LadderUserState.position.
     */
    private ItemView[] topItems;
    private int listHeight;
    private LadderUserState ladder;
    /**
     * The last ladder that had entries and a null status. Animations compare it with the new
     * ladder; it is cleared on sit-out and when daily processing starts.
     */
    private LadderUserState prevLadder;
    private GameEventChainElement parentElement;
    /**
     * Tracks only the local player's SIT_IN and SIT_OUT; events about other players never change
     * it.
     */
    private boolean seated = false;
    private long tableId;
    private Button expandButton;

    public LeaquesInGameView(Context context, long tableId, TypedGameEventSource baseGameEventSource, GameEventChainElement parentElement) {
        super(context);
        this.parentElement = parentElement;
        this.tableId = tableId;
        // Subscribes to just these three event types, so onGameEventReceived sees no others from
        // this source.
        baseGameEventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.SIT_IN,
                GameEvent.EventType.SIT_OUT,
                GameEvent.EventType.LEAGUES_UPDATE)));
        status = LeaguesInGameViewStatus.OFF;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.leagues_ingame_layout, null);
        this.addView(rootView, layoutParams);
        rankBackground = rootView.findViewById(R.id.leagues_ig_rankTxtBg);
        rankText = (MyTextView) rootView.findViewById(R.id.leagues_ig_rankTxt);
        expireText = (MyTextView) rootView.findViewById(R.id.leagues_ig_expireTxt);
        pointsText = (MyTextView) rootView.findViewById(R.id.leagues_ig_pointsTxt);
        // The "+N" points badge stays hidden until animatePointsAndRank has a positive gain to
        // show.
        pointsText.setVisibility(GONE);
        expandImage = (ImageView) rootView.findViewById(R.id.leagues_ig_expandImg);
        compactLayout = rootView.findViewById(R.id.leagues_ig_compactLayout);
        expandedLayout = rootView.findViewById(R.id.leagues_ig_expandedLayout);
        listLayout = (FrameLayout) rootView.findViewById(R.id.leagues_ig_listLayout);
        arrowBottom = (ImageView) rootView.findViewById(R.id.leagues_ig_arrowBot);
        arrowMiddle = (ImageView) rootView.findViewById(R.id.leagues_ig_arrowMid);
        arrowTop = (ImageView) rootView.findViewById(R.id.leagues_ig_arrowTop);

        // The three rank arrows start invisible; animateRankArrows picks their icon and fades them
        // in turn.
        arrowBottom.setAlpha(0);
        arrowMiddle.setAlpha(0);
        arrowTop.setAlpha(0);
        // Only the arrays are allocated here. The rows themselves need the list height, so
        // initItems creates them after layout.
        topItems = new ItemView[3];
        blurryItems = new ItemView[9];
        expandButton = (Button) rootView.findViewById(R.id.leagues_ig_expandBtn);

        // One listener serves both the compact bar and the expand button. It toggles between the
        // two layouts by building a slide-out plus slide-in pair and handing it to the parent.
        // Because slideInAnim sets status while building, status already names the new layout
        // before the animation plays.
        OnClickListener onClickListener = view -> {
            // With no ladder yet, or while daily processing is active, a tap shows only a toast
            // and leaves the layouts where they are.
            if (getLadder() != null && getLadder().status != null && getLadder().status == LadderUserState.Status.DAILY_PROCESSING_ACTIVE) {
                CommonApplication.getInstance().showToastShort("We are updating the ladders.\nWe’ll be back shortly!", false);
                return;
            } else if (getLadder() == null) {
                CommonApplication.getInstance().showToastShort("We are updating the ladders.\nWe’ll be back shortly!", false);
                return;
            }
            AnimatorSet ladderUpdateAnim = new AnimatorSet();
            if (status == LeaguesInGameViewStatus.EXPANDED) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_INGAME_CLOSE);
                ladderUpdateAnim.playTogether(slideOutAnim(expandedLayout), slideInAnim(compactLayout));
            } else {
                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_INGAME_OPEN);
                ladderUpdateAnim.playTogether(slideOutAnim(compactLayout), slideInAnim(expandedLayout));
            }
            // The animation is handed up the chain rather than started here, so the parent decides
            // when it runs alongside other table animations.
            getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(ladderUpdateAnim, true));
        };

        compactLayout.setOnClickListener(onClickListener);
        expandButton.setOnClickListener(onClickListener);


        // Deferred until after layout because initItems divides listLayout's measured height into
        // slots, and that height is zero before layout.
        Utilities.postAfterLayout(this, this::initItems);
    }

    /**
     * One ladder row: rank, name, points, avatar, a status icon and a join button. It shows either
     * a data panel or a blurry panel, and those two are mutually exclusive. Rows are reused across
     * updates, so bindEntry overwrites every field it relies on.
     */
    public class ItemView extends LinearLayout {

        private final boolean isBlurry;
        private LinearLayout dataParent;
        private LinearLayout itemData;
        private LinearLayout blurryParent;
        private MyTextView rankText;
        private MyTextView nameText;
        private MyTextView pointsText;
        private ImageView rankArrow;
        private ImageView avatar;
        private ImageButton joinButton;
        /**
         * Guid of the entry whose name and avatar are currently loaded. 0 means nothing has been
         * bound yet. The scrolling animations also read it to test whether a top row holds data.
         */
        private long boundGuid = 0;
        /**
         * The local player's previously bound entry. bindEntry compares against it to choose the
         * up, stay or down arrow.
         */
        private LadderUserState.LadderUserEntry entry;
        private boolean isMe = false;
        /**
         * Lets the join button pop out by itself at most once per row. Later replays need a tap on
         * the row.
         */
        private boolean joinAnimStarted = false;
        /**
         * Drives the points text as an animatable number, adding " pts" or " pt" as the suffix.
         */
        private WrapperForTextViewAnimation pointsWrapper;

        public ItemView(Context context, boolean isBlurry) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.leagues_ingame_item, this, true);
            dataParent = (LinearLayout) findViewById(R.id.leagues_ig_itemDataParent);
            itemData = (LinearLayout) findViewById(R.id.leagues_ig_itemData);
            blurryParent = (LinearLayout) findViewById(R.id.leagues_ig_itemBlurryParent);
            rankText = (MyTextView) findViewById(R.id.leagues_ig_itemRank);
            nameText = (MyTextView) findViewById(R.id.leagues_ig_itemName);
            pointsText = (MyTextView) findViewById(R.id.leagues_ig_itemPoints);
            rankArrow = (ImageView) findViewById(R.id.leagues_ig_rankArrowsImg);
            avatar = (ImageView) findViewById(R.id.leagues_ig_itemAvatar);
            joinButton = (ImageButton) findViewById(R.id.leagues_ig_joinBtn);
            pointsWrapper = new WrapperForTextViewAnimation(pointsText, false, " pts", " pt");

            nameText.setAutoSize(false);
            // Both panels start hidden; showBlurry or bindEntry decides which one appears.
            dataParent.setVisibility(View.GONE);
            blurryParent.setVisibility(View.GONE);
            this.isBlurry = isBlurry;
        }

        /**
         * Fades a fixed range (0 to 1 or 1 to 0), not from the current alpha. If the row already
         * sits at the target alpha, the duration drops to 0 and nothing visibly moves. A row at
         * alpha 0.5 asked to fade in jumps to 0 and then rises to 1 over 333 ms.
         */
        public ObjectAnimator fadeAnim(boolean fadingIn) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", fadingIn ? 0 : 1, fadingIn ? 1 : 0);
            objectAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            if ((fadingIn && this.getAlpha() == 1f) || (!fadingIn && this.getAlpha() == 0f)) {
                objectAnimator.setDuration(0);
            } else
                objectAnimator.setDuration(333);
            return objectAnimator;
        }

        /**
         * Switches the row to its blurry face. It fades in only if the row is fully transparent; a
         * partly visible row keeps its alpha.
         */
        public void showBlurry() {
            dataParent.setVisibility(View.GONE);
            blurryParent.setVisibility(View.VISIBLE);
            if (this.getAlpha() == 0f) {
                fadeAnim(true).start();
            }
        }

        private void setEntry(LadderUserState.LadderUserEntry ladderUserEntry) {
            bindEntry(ladderUserEntry, 1);
        }

        /**
         * Counts the displayed points from the wrapper's current value to the entry's points over
         * 333 ms. The row is rebound when the animator starts, so background, rank and name change
         * as counting begins, not when the animation is built.
         */
        private ObjectAnimator animatePoints(LadderUserState.LadderUserEntry ladderUserEntry) {
            // The animator needs a property name on the wrapper. Without one, an empty
            // ObjectAnimator comes back so callers can still put it in an AnimatorSet array.
            if (pointsWrapper != null && (pointsWrapper == null || pointsWrapper.getPropertyName() != null)) {
                ObjectAnimator pointsAnim = ObjectAnimator.ofObject(pointsWrapper, pointsWrapper.getPropertyName(),
                        TypeEvaluators.LONG_EVALUATOR, pointsWrapper.getTvValue(), ladderUserEntry.points)
                        .setDuration(333);
                pointsAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                pointsAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        bindEntry(ladderUserEntry, 2);
                    }
                });
                return pointsAnim;
            }
            return new ObjectAnimator();
        }

        /**
         * Replays the join-button pop when its row is tapped, but not while that animator is
         * already running. The start delay is cleared so a tap reacts at once instead of after the
         * first-run 667 ms delay.
         */
        private void startIfIdle(AnimatorSet mSet, View view){
            if(mSet != null && !mSet.isStarted()){
                joinButton.setVisibility(View.VISIBLE);
                mSet.setStartDelay(0);
                mSet.start();
            }
        }

        /**
         * Fills the row from one ladder entry. It sets the zone background, the status icon, the
         * join button, points, rank, name and avatar, in that order. It does nothing while the
         * activity is finishing or when the entry or current ladder is null. Any exception is
         * logged and swallowed, which keeps animator listeners that call it from failing.
         */
        private void bindEntry(LadderUserState.LadderUserEntry ladderUserEntry, int columnSpan) {
            try {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isFinishing()) {
                        return;
                    }
                }
                if (itemData == null || ladderUserEntry == null || getLadder() == null) {
                    return;
                }
                dataParent.setVisibility(View.VISIBLE);
                blurryParent.setVisibility(View.GONE);
                // Compares the entry with the signed-in user's guid to detect the local player's
                // row, which gets the sticky backgrounds and the rank-change arrow.
                isMe = ladderUserEntry.guid == CommonApplication.getInstance().getMainResponse().general_uid;
                // A value of 0 in either ladder field switches that zone off.
                boolean demoteEnabled = getLadder().startingDemotionRank > 0;
                boolean promoteEnabled = getLadder().numOfPromotedUsers > 0;

                //Setting row backgrounds based on promotion/demotion state

                if (!demoteEnabled) {
                    // No demotion zone: ranks up to numOfPromotedUsers are promotion rows, and
                    // every other rank is safe. With numOfPromotedUsers 0 every row is safe.
                    if (ladderUserEntry.rank <= getLadder().numOfPromotedUsers) { //In promo
                        itemData.setBackgroundResource(isMe ? R.drawable.leagues_mm_promorow_sticky : R.drawable.leagues_mm_promorow);
                    } else { //Safe
                        itemData.setBackgroundResource(isMe ? R.drawable.leagues_mm_saferow_sticky : R.drawable.leagues_mm_saferow);
                    }
                } else if (demoteEnabled && !promoteEnabled) {
                    // Demotion only: ranks below startingDemotionRank are safe and the rest are in
                    // danger. With startingDemotionRank 8, rank 7 is safe and rank 8 is in danger.
                    if (ladderUserEntry.rank < getLadder().startingDemotionRank) {//Safe
                        itemData.setBackgroundResource(isMe ? R.drawable.leagues_mm_saferow_sticky : R.drawable.leagues_mm_saferow);
                    } else { //Danger
                        itemData.setBackgroundResource(isMe ? R.drawable.leagues_mm_demorow_sticky : R.drawable.leagues_mm_demorow);
                    }

                } else {
                    // Both zones: with 3 promoted and demotion from 8, ranks 1–3 are promotion,
                    // 4–7 are safe and 8 and up are in danger. This branch also sets the up icon
                    // on promotion rows, but the branches below decide whether that icon is shown.
                    if (ladderUserEntry.rank <= getLadder().numOfPromotedUsers) {
                        //In promo
                        itemData.setBackgroundResource(isMe ? R.drawable.leagues_mm_promorow_sticky : R.drawable.leagues_mm_promorow);
                        rankArrow.setBackgroundResource(R.drawable.leagues_up_icon);
                    } else if (ladderUserEntry.rank > getLadder().numOfPromotedUsers && ladderUserEntry.rank < getLadder().startingDemotionRank) {//Safe
                        itemData.setBackgroundResource(isMe ? R.drawable.leagues_mm_saferow_sticky : R.drawable.leagues_mm_saferow);
                    } else { //Danger
                        itemData.setBackgroundResource(isMe ? R.drawable.leagues_mm_demorow_sticky : R.drawable.leagues_mm_demorow);
                    }
                }

                //Join button and rank arrows if needed
                joinButton.setVisibility(GONE);
                // The local row's arrow compares the old rank with the new one. Going from rank 5
                // to rank 3 gives rankDiff 2, which is positive, so the up icon shows. On the
                // first binding there is no earlier entry, so the arrow stays invisible. The entry
                // is then stored for the next comparison.
                if (isMe) {
                    if (entry != null) {
                        int rankDiff = entry.rank - ladderUserEntry.rank;
                        if (rankDiff > 0) {
                            rankArrow.setBackgroundResource(R.drawable.leagues_up_icon);
                        } else if (rankDiff == 0) {
                            rankArrow.setBackgroundResource(R.drawable.leagues_stay_icon);
                        } else {
                            rankArrow.setBackgroundResource(R.drawable.leagues_down_icon);
                        }
                        rankArrow.setVisibility(View.VISIBLE);
                    } else {
                        rankArrow.setVisibility(View.INVISIBLE);
                    }
                    entry = ladderUserEntry;
                } else if (ladderUserEntry.tableId != null) {
                    // Another player who is at a table gets the online icon and a join button. The
                    // button grows horizontally over 333 ms and shrinks again after a 3333 ms
                    // delay; when the set ends, the button is hidden.
                    rankArrow.setVisibility(View.VISIBLE);
                    rankArrow.setBackgroundResource(R.drawable.leagues_ig_join_onlineled);
                    ObjectAnimator enterAnim = ObjectAnimator.ofFloat(joinButton, "scaleX", 0, 1).setDuration(333);
                    enterAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                    ObjectAnimator exitAnim = ObjectAnimator.ofFloat(joinButton, "scaleX", 1, 0).setDuration(333);
                    exitAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    exitAnim.setStartDelay(3333);
                    AnimatorSet mSet = new AnimatorSet();
                    mSet.playTogether(enterAnim, exitAnim);
                    mSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            joinButton.setVisibility(GONE);
                        }
                    });

                    // On the first binding the whole pop waits 667 ms, giving the panel's own
                    // slide-in time to finish.
                    if(!joinAnimStarted) {
                        mSet.setStartDelay(667);
                    }
                    // Setup happens only while the button is hidden, so rebinding during a running
                    // pop does not reset its scale. The pivot at the left edge makes it grow from
                    // the left. It auto-plays only when the row is expanded and points at a
                    // different table.
                    if (joinButton.getVisibility() == GONE) {
                        joinButton.setScaleX(0);
                        joinButton.setVisibility(View.VISIBLE);
                        joinButton.setPivotX(0.0f);
                        if(!joinAnimStarted && ladderUserEntry.tableId != getTableId() && status == LeaguesInGameViewStatus.EXPANDED) {
                            mSet.start();
                            joinAnimStarted = true;
                        }
                    }

                    // Rows for players at this same table get no tap or join handlers, since
                    // joining there would go nowhere.
                    if (ladderUserEntry.tableId != getTableId())
                        itemData.setOnClickListener((v) -> startIfIdle(mSet, v));

                    if (ladderUserEntry.tableId != getTableId())
                        joinButton.setOnClickListener((v) -> onJoinClicked(ladderUserEntry, v));

                } else {
                    // A player who is not at a table shows no icon and ignores taps on the row.
                    rankArrow.setVisibility(View.INVISIBLE);
                    itemData.setOnClickListener(null);
                    rankArrow.setBackgroundResource(0);
                }

                //set points and rank
                pointsWrapper.setTvValue(ladderUserEntry.points);
                // Points and rank are written straight away even when animatePoints later counts
                // up to the same value. This keeps the row readable if no animation runs.
                rankText.setText(String.valueOf(ladderUserEntry.rank));

                // The name and avatar are reloaded only when the row switches to a different user,
                // which saves repeated image requests on every update.
                if (this.boundGuid != ladderUserEntry.guid) {
                    this.boundGuid = ladderUserEntry.guid;
                    nameText.setText(String.valueOf(ladderUserEntry.name));

                    // The avatar is requested at 16 dp converted to pixels, with a corner radius
                    // of 24% of that. At density 2 this gives 32 px and a radius of (int) 7.68 = 7
                    // px.
                    int maxDimensionPixels = (int) (CommonApplication.getInstance().getDisplayMetrics().density * 16.0F);


                    // Inside an activity, the image load is skipped once the activity is
                    // finishing.
                    if (getContext() instanceof Activity) {
                        if (!((Activity) getContext()).isFinishing())
                            AsyncDrawableMechanism.loadRoundedImageConditional(getContext(), avatar,
                                    new GetGeneralUserProfileImageRequest(ladderUserEntry.guid, maxDimensionPixels),
                                    (int) (maxDimensionPixels * 0.24f), false);
                    } else {
                        AsyncDrawableMechanism.loadRoundedImageConditional(getContext(), avatar,
                                new GetGeneralUserProfileImageRequest(ladderUserEntry.guid, maxDimensionPixels),
                                (int) (maxDimensionPixels * 0.24f), false);
                    }

                }
                // A row hidden by a fade-out becomes visible again as soon as it gets data.
                if (this.getAlpha() == 0) {
                    fadeAnim(true).start();
                }
            } catch (Exception e) {
                CommonApplication.getInstance().logException(e);
            }

        }

        /**
         * The join request goes up through the outer view's chain as a JoinUserAtTable carrying
         * the entry's table id and private flag.
         */
        private void onJoinClicked(LadderUserState.LadderUserEntry entry, View onClickListener) {
            Log.info(TAG, "joinBtn" + ".OnClickListener ladderUserEntry.tableId: " + entry.tableId);
            LeaquesInGameView.this.onChainEventOccurred(new JoinUserAtTable(entry.tableId, entry.isPrivate));
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_INGAME_JOIN);
        }
    }

    private long getTableId() {
        return tableId;
    }

    private LadderUserState getLadder() {
        return ladder;
    }

    /**
     * Splits the measured list height into three equal slots: a height of 252 px gives offsets 0,
     * 84 and 168. It creates the three visible rows at those offsets and the nine transparent
     * blurry rows. It then parks both layouts off screen, ready for the first slide-in.
     */
    private void initItems() {
        listHeight = listLayout.getHeight();
        itemOffsets = new float[3];
        itemOffsets[0] = 0;
        itemOffsets[1] = listHeight * 1f / 3;
        itemOffsets[2] = itemOffsets[1] * 2;
        for (int i = 0; i < topItems.length; i++) {
            topItems[i] = new ItemView(getContext(), false);
            listLayout.addView(topItems[i], itemLayoutParams);
            topItems[i].setTranslationY(itemOffsets[i]);
        }

        for (int i = 0; i < blurryItems.length; i++) {
            blurryItems[i] = new ItemView(getContext(), true);
            blurryItems[i].showBlurry();
            blurryItems[i].setAlpha(0);
            listLayout.addView(blurryItems[i], itemLayoutParams);
        }

        // Moving each layout two widths to the left puts it fully off screen. The slide-out
        // animations then run from that spot to that spot, so they hold the layouts there without
        // visible motion.
        compactLayout.setTranslationX(-compactLayout.getWidth() * 2);
        expandedLayout.setTranslationX(-expandedLayout.getWidth() * 2);
        slideOutView(expandedLayout).start();
        slideOutView(compactLayout).start();
    }

    /**
     * Compact counts as shown only when its slide-in has fully reached 0; a layout mid-slide does
     * not count.
     */
    private boolean isCompactVisible() {
        return compactLayout.getTranslationX() == 0;
    }

    /**
     * The league id indexes an eleven-entry colour table, so it must lie between 0 and 10. The
     * badge background takes 90% of the rank text's width. It runs after layout so that width
     * reflects the newly set league name.
     */
    private void updateRankBackground() {
        int[] rankColor = {0x0, 0xFF18A36A, 0xFF5AB1E2, 0xFFECD639, 0xFF002C54, 0xFF0000FF, 0xFF39B54A, 0xFFC1272D, 0xFF39B54A, 0xFF00AAFF, 0xFF3FB5F5};

        if (getLadder() != null) {
            rankBackground.setBackgroundColor(rankColor[getLadder().leagueId]);
            rankBackground.getLayoutParams().width = (int) (rankText.getWidth() * 0.9f);
            rankBackground.requestLayout();
        }
    }

    private void logDebug(String text) {
        String str = "myLog: ";
        Log.info(TAG, str + text);
    }

    /**
     * Builds the first slide-in of a layout. The layout is reset two widths left and then slides
     * to 0 over 333 ms. For the expanded layout, the list also starts pushed down by the compact
     * bar's height and rises into place in 166 ms after a 1777 ms delay. Status changes now, at
     * build time, and a GONE layout is made visible so the slide can be seen.
     */
    private AnimatorSet expandOrCompact(View view) {
        if (view == compactLayout) {
            compactLayout.setTranslationX(-compactLayout.getWidth() * 2);
        } else {
            expandedLayout.setTranslationX(-expandedLayout.getWidth() * 2);
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), 0).setDuration(333);
        objectAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        AnimatorSet ladderExpandAnim = new AnimatorSet();
        ladderExpandAnim.playTogether(objectAnimator);
        if (view == expandedLayout) {
            status = LeaguesInGameViewStatus.EXPANDED;
            listLayout.setTranslationY(compactLayout.getHeight());
            listLayout.setVisibility(VISIBLE);
            ObjectAnimator listAnim = ObjectAnimator.ofFloat(listLayout, "translationY", view.getTranslationY(), 0).setDuration(166);
            listAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
            listAnim.setStartDelay(1777);
            ladderExpandAnim.playTogether(objectAnimator, listAnim);
        } else {
            status = LeaguesInGameViewStatus.COMPACT;
        }
        if (view.getVisibility() == GONE)
            view.setVisibility(VISIBLE);
        return ladderExpandAnim;
    }

    /**
     * Used when the rank did not change or changed by at most two places. If the player's slot
     * changed, the rows at the old and new slots are swapped while the others count their points.
     * For example, slots 2 to 0 with three entries: rows 0 and 2 swap places, and row 1 counts to
     * entry 1's points. If the slot stayed the same, only the points are refreshed. prevLadder
     * must be non-null.
     */
    private AnimatorSet animateSwap() {
        int prevPos = prevLadder.position;
        int newPos = ladder.position;
        if (prevPos != newPos) {
            logDebug("swapSimpleCase from: " + prevPos + " to: " + newPos);
            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorSet fadeSet = new AnimatorSet();
            ObjectAnimator[] pointsAnims = new ObjectAnimator[topItems.length];
            for (int i = 0; i < topItems.length; i++) {
                // Both slots must exist in the new entry list; otherwise every row fades out
                // instead.
                if (newPos < ladder.entries.size() && prevPos < ladder.entries.size()) {
                    if (i == prevPos) {
                        // Both swapped rows get fadeAnim(true), which has zero duration when they
                        // are already opaque, so the swap itself is the only movement.
                        pointsAnims[i] = topItems[i].fadeAnim(true);
                    } else if (i == newPos) {
                        pointsAnims[i] = topItems[i].fadeAnim(true);
                    } else {
                        if (i < ladder.entries.size())
                            pointsAnims[i] = topItems[i].animatePoints(ladder.entries.get(i));
                        else
                            pointsAnims[i] = topItems[i].fadeAnim(false);
                    }
                } else {
                    pointsAnims[i] = topItems[i].fadeAnim(false);
                }
            }
            fadeSet.playTogether(pointsAnims);
            animatorSet.playTogether(fadeSet, swapRows(prevPos, newPos, 0));
            return animatorSet;
        } else {
            logDebug("just upd items");
            return refreshItems();
        }
    }

    /**
     * Slides a layout from wherever it is to two widths left of its home over 333 ms.
     */
    private AnimatorSet slideOutView(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getTranslationX(), -view.getWidth() * 2}).setDuration(333);
        objectAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator);
        return animatorSet;
    }

    /**
     * Brings the three rows up to date without any swap. Each slot counts to its entry's points,
     * which also rebinds the row at start, or fades out if the ladder has fewer entries. The rows
     * also snap back to their home offsets. The context is cast to Activity, and an empty set is
     * returned until the rows exist and a ladder with entries is present.
     */
    private AnimatorSet refreshItems() {
        AnimatorSet fadeIn = new AnimatorSet();
        if (!((Activity) getContext()).isFinishing() && itemOffsets != null && topItems[0] !=null && getLadder() != null &&  getLadder().entries !=null){
            try {
                ObjectAnimator[] fadeInAnims = new ObjectAnimator[topItems.length];
                for (int i = 0; i < topItems.length; i++) {
                    if (getLadder().entries != null && i < getLadder().entries.size())
                        fadeInAnims[i] = topItems[i].animatePoints(getLadder().entries.get(i));
                    else
                        fadeInAnims[i] = topItems[i].fadeAnim(false);
                    // Snapping rows home undoes any translation left behind by an interrupted swap
                    // or scroll.
                    topItems[i].setTranslationY(itemOffsets[i]);
                }
                fadeIn.playTogether(fadeInAnims);
            } catch (Exception e) {
                Log.d(TAG, "updateItemsOfNewLadder: ", e);
                CommonApplication.getInstance().logException(e);
            }
        }
        return fadeIn;
    }

    /**
     * Slides a layout from its current position to 0. Unlike expandOrCompact, it does not first
     * park the layout off screen or change its visibility. The list's rise starts from the list's
     * own current offset.
     */
    private AnimatorSet slideInView(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), 0).setDuration(333);
        objectAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        AnimatorSet ladderExpandAnim = new AnimatorSet();
        ladderExpandAnim.playTogether(objectAnimator);
        if (view == expandedLayout) {
            status = LeaguesInGameViewStatus.EXPANDED;
            listLayout.setTranslationY(compactLayout.getHeight());
            listLayout.setVisibility(VISIBLE);
            ObjectAnimator listAnim = ObjectAnimator.ofFloat(listLayout, "translationY", listLayout.getTranslationY(), 0).setDuration(166);
            listAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
            listAnim.setStartDelay(1777);
            ladderExpandAnim.playTogether(objectAnimator, listAnim);
        } else {
            status = LeaguesInGameViewStatus.COMPACT;
        }
        return ladderExpandAnim;
    }

    /**
     * The parent is fixed by the constructor, and the argument here is ignored.
     */
    @Override
    public void setParentElement(GameEventChainElement gameEventChainElement) {
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    /**
     * Rows send their join requests through here, and the event goes straight to the parent.
     */
    @Override
    public void onChainEventOccurred(GameEvent gameEvent) {
        getParentElement().onChainEventOccurred(gameEvent);
    }

    /**
     * Drops every event until initItems has filled itemOffsets, and casts the context to Activity
     * to check it is not finishing.
     */
    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        if (!((Activity) getContext()).isFinishing() && itemOffsets != null)
            try {
                // Only the local player's SIT_IN or SIT_OUT takes this branch. The same events
                // about other players fall through to the LEAGUES_UPDATE check and are ignored.
                if (gameEvent.concernsMyself() && gameEvent.getEventType() != GameEvent.EventType.LEAGUES_UPDATE) {
                    if (gameEvent.getEventType() == GameEvent.EventType.SIT_IN)
                        seated = true;
                    else if (gameEvent.getEventType() == GameEvent.EventType.SIT_OUT) {
                        seated = false;
                    }
                    // Below the level at which leagues unlock, the event returns here and the
                    // panel never appears.
                    if (CommonApplication.getInstance().getMainResponse().level >= ((MainResponse_9) CommonApplication.getInstance().getSpecialMainResponse()).baseGameLevelForLeagues) {
                        // The compact bar comes up only on the transition from OFF. A repeated
                        // SIT_IN while the bar is already shown does nothing.
                        if (seated && status == LeaguesInGameViewStatus.OFF) {
                            Log.info(TAG, "onGameEventReceived SIT IN ");
                            this.setVisibility(VISIBLE);
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(slideOutAnim(expandedLayout), expandOrCompact(compactLayout));
                            if (!availableTracked) {
                                availableTracked = true;
                                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_INGAME_AVAILABLE);
                            }
                            getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(set, true));
                        } else if (!seated) {
                            // On leaving the seat, both layouts slide away and the whole view is
                            // set to GONE once that finishes. Status and both ladders are reset at
                            // once, so the next update starts from scratch.
                            Log.info(TAG, "onGameEventReceived SIT OUT ");
                            AnimatorSet out = new AnimatorSet();
                            out.playTogether(slideOutAnim(expandedLayout), slideOutAnim(compactLayout));
                            out.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    LeaquesInGameView.this.setVisibility(GONE);
                                    super.onAnimationEnd(animation);
                                }
                            });
                            getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(out, true));
                            status = LeaguesInGameViewStatus.OFF;
                            prevLadder = null;
                            ladder = null;
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // Entering this branch requires event type LEAGUES_UPDATE, since a player's own
                // SIT event returns or falls through above.
                if (gameEvent.getEventType() == GameEvent.EventType.LEAGUES_UPDATE) {

                    // The outgoing ladder becomes prevLadder only if it had entries and a null
                    // status. During processing, prevLadder keeps the last good ladder.
                    if (ladder != null && ladder.entries != null && ladder.entries.size() > 0 && ladder.status == null) {
                        prevLadder = ladder;
                    }
                    ladder = ((LeaguesUpdateEvent) gameEvent).ladderState;
                    if (ladder == null)
                        return;
                    // A non-null ladder status means the ladder is being processed, so an expanded
                    // panel collapses to compact. During daily processing prevLadder is dropped,
                    // which makes the next good update refresh instead of animating a rank move
                    // from stale data.
                    if (seated && status == LeaguesInGameViewStatus.EXPANDED && ladder.status != null) {
                        Log.info(TAG, "onGameEventReceived Ladder Update In Proccess!");
                        AnimatorSet ladderUpdateAnim = new AnimatorSet();

                        ladderUpdateAnim.playTogether(slideOutAnim(expandedLayout), slideInAnim(compactLayout));
                        getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(ladderUpdateAnim, true));
                        if (ladder.status != null && ladder.status == LadderUserState.Status.DAILY_PROCESSING_ACTIVE) {
                            prevLadder = null;
                        }
                    }
                    // Only a ladder with a null status updates the texts and rows. The league id
                    // also indexes the badge name array, and the expiry text shows the time left
                    // until expirationTimeMillis.
                    if (ladder.status == null) {
                        rankText.setText(ladder.leagueId + ". " + getContext().getResources().getStringArray(R.array.leaguesBadgeString)[ladder.leagueId].toUpperCase());
                        Utilities.postAfterLayout(rankText, this::updateRankBackground);
                        expireText.setText(Utilities.formatHoursMinutes(ladder.expirationTimeMillis - System.currentTimeMillis()));
                        // An expanded panel (any status other than COMPACT or OFF) gets the full
                        // rank-move animation. Otherwise the rows are only refreshed.
                        if (status != LeaguesInGameViewStatus.COMPACT && status != LeaguesInGameViewStatus.OFF) {
                            getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(buildLadderUpdateAnim()));
                        } else {
                            getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(refreshItems(), true));
                            // In compact mode the badge shows the player's own change. Previously
                            // 120 points at rank 5, now 150 at rank 4, gives pointsDiff 30 and
                            // rankDiff -1. That animation goes to the parent with false as its
                            // flag, unlike the other events sent here.
                            if (status == LeaguesInGameViewStatus.COMPACT && ladder != null && prevLadder != null && ladder.entries != null && prevLadder.entries != null) {
                                long pointsDiff = ladder.entries.get(ladder.position).points -
                                        prevLadder.entries.get(prevLadder.position).points;
                                int rankDiff = ladder.entries.get(ladder.position).rank -
                                        prevLadder.entries.get(prevLadder.position).rank;
                                getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(animatePointsAndRank(pointsDiff, rankDiff), false));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Both ladders are logged for diagnosis, and a plain refresh is sent so the rows
                // still show the latest data.
                if (ladder != null)
                    CommonApplication.getInstance().logExceptionWithKey(e, ladder.toString());
                if (prevLadder != null)
                    CommonApplication.getInstance().logExceptionWithKey(e, prevLadder.toString());
                if (ladder != null) {
                    Log.error(TAG, "newLadder ex: " + ladder.toString());
                }
                if (prevLadder != null) {
                    Log.error(TAG, "prevLadder ex: " + prevLadder.toString());
                }
                Log.error(TAG, "!!! Exception !!!" + e);
                getParentElement().onChainEventOccurred(new UpdateLeaguesAnimEvent(refreshItems(), true));
            }
    }

    private AnimatorSet slideInAnim(View view) {
        return slideInView(view);
    }

    private AnimatorSet slideOutAnim(View view) {
        return slideOutView(view);
    }

    /**
     * Cascades the three arrows. A rank number that grew (direction ≥ 0) uses the down icon,
     * running top to middle to bottom; otherwise the up icon runs bottom to top. Each arrow fades
     * in over 166 ms and out over 166 ms, with each starting 166 ms after the last, so the set
     * ends at 664 ms. A direction of 0 returns an empty set.
     */
    private AnimatorSet animateRankArrows(int rankDiffDirection) {
        AnimatorSet arrows = new AnimatorSet();
        if (rankDiffDirection != 0) {
            int arrowResId;
            if (rankDiffDirection >= 0) {
                arrowResId = R.drawable.leagues_down_b_icon;
            } else {
                arrowResId = R.drawable.leagues_up_b_icon;
            }
            arrowBottom.setBackgroundResource(arrowResId);
            arrowMiddle.setBackgroundResource(arrowResId);
            arrowTop.setBackgroundResource(arrowResId);
            // These zero-duration animators run immediately, at build time, so every arrow is
            // transparent before the sequence plays.
            ObjectAnimator bot = ObjectAnimator.ofFloat(arrowBottom, "alpha", 0).setDuration(0);
            bot.start();
            ObjectAnimator mid = ObjectAnimator.ofFloat(arrowMiddle, "alpha", 0).setDuration(0);
            mid.start();
            ObjectAnimator top = ObjectAnimator.ofFloat(arrowTop, "alpha", 0).setDuration(0);
            top.start();

            ObjectAnimator anim1 = ObjectAnimator.ofFloat(rankDiffDirection >= 0 ? arrowTop : arrowBottom, "alpha", 0, 1).setDuration(166);
            anim1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(rankDiffDirection >= 0 ? arrowTop : arrowBottom, "alpha", 1, 0).setDuration(166);
            anim2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            anim2.setStartDelay(166);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(arrowMiddle, "alpha", 0, 1).setDuration(166);
            anim3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            anim3.setStartDelay(166);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(arrowMiddle, "alpha", 1, 0).setDuration(166);
            anim4.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            anim4.setStartDelay(332);
            ObjectAnimator anim5 = ObjectAnimator.ofFloat(rankDiffDirection >= 0 ? arrowBottom : arrowTop, "alpha", 0, 1).setDuration(166);
            anim5.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            anim5.setStartDelay(332);
            ObjectAnimator anim6 = ObjectAnimator.ofFloat(rankDiffDirection >= 0 ? arrowBottom : arrowTop, "alpha", 1, 0).setDuration(166);
            anim6.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            anim6.setStartDelay(498);

            arrows.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
        }
        return arrows;
    }

    /**
     * Animates the compact bar's badge and returns an empty set when the compact bar is not fully
     * slid in. For a positive gain, the "+N" text starts transparent, 70% of its height low, rises
     * into place while the expand icon fades out, and after 2000 ms rises further and fades as the
     * icon returns. A rank change plays the arrow cascade twice before the icon comes back.
     */
    private AnimatorSet animatePointsAndRank(long pDiff, int rankDiff) { // rankDiff to be provided directly
        // No points change and no rank change while compact is on screen means there is nothing to
        // show.
        if (pDiff == 0 && rankDiff == 0 && isCompactVisible())
            return new AnimatorSet();
        if (pDiff > 0) {
            pointsText.setText("+" + pDiff);
            pointsText.setAlpha(0);
            pointsText.setVisibility(VISIBLE);
            pointsText.setTranslationY(pointsText.getHeight() * 0.7f);
        }

        ObjectAnimator crossFadeIn1 = ObjectAnimator.ofFloat(expandImage, "alpha", expandImage.getAlpha(), 0).setDuration(333);
        crossFadeIn1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator crossFadeIn2 = ObjectAnimator.ofFloat(pointsText, "alpha", pointsText.getAlpha(), 1f).setDuration(333);
        crossFadeIn2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator crossFadeIn3 = ObjectAnimator.ofFloat(pointsText, "translationY", pointsText.getTranslationY(), 0).setDuration(333);
        crossFadeIn3.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        ObjectAnimator crossFadeOut1 = ObjectAnimator.ofFloat(expandImage, "alpha", 0f, 1f).setDuration(333);
        crossFadeOut1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator crossFadeOut2 = ObjectAnimator.ofFloat(pointsText, "alpha", 1f, 0).setDuration(333);
        crossFadeOut2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        crossFadeOut2.setStartDelay(2000);
        ObjectAnimator crossFadeOut3 = ObjectAnimator.ofFloat(pointsText, "translationY", 0, -pointsText.getHeight() * 0.7f).setDuration(333);
        crossFadeOut3.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        crossFadeOut3.setStartDelay(2000);

        AnimatorSet anims = new AnimatorSet();
        if (compactLayout.getTranslationX() == 0) { //if compact layout active
            // Points only: the fade-in, the hold and the fade-out all sit in one parallel set,
            // timed by the 2000 ms delays.
            if (rankDiff == 0 && pDiff > 0) { //no rank change, but points increases

                crossFadeOut1.setStartDelay(2000);
                anims.playTogether(crossFadeIn1, crossFadeIn2, crossFadeIn3, crossFadeOut1, crossFadeOut2, crossFadeOut3);

            } else if (rankDiff != 0 && pDiff == 0) {//rank change but no winnings
                // Rank only: the icon fades out, the arrows cascade twice in sequence, and then
                // the icon fades back.
                anims.playSequentially(crossFadeIn1, animateRankArrows(rankDiff), animateRankArrows(rankDiff), crossFadeOut1);
            } else {
                // Points and rank together: the whole badge show-and-hide runs first, followed by
                // the two arrow cascades and the icon's return.
                AnimatorSet fadeIn = new AnimatorSet();
                fadeIn.playTogether(crossFadeIn1, crossFadeIn2, crossFadeIn3, crossFadeOut2, crossFadeOut3);
                anims.playSequentially(fadeIn, animateRankArrows(rankDiff), animateRankArrows(rankDiff), crossFadeOut1);
            }
        }
        return anims;
    }

    /**
     * Used when the player jumps more than two ranks and starts or ends in an edge slot. The nine
     * blurry rows scroll six slots past the list, and the rows whose start or end falls inside the
     * visible window are bound to real entries. That way the old rows appear to leave and the new
     * ones to arrive. A negative rankDiff (a smaller rank number) scrolls downward toward the new
     * rows.
     */
    private AnimatorSet animateEdgeToEdge(int rankDiff) {
        int howManyBlurry = 9;
        boolean directionUp = rankDiff < 0;
        ObjectAnimator[] allTheAnims = new ObjectAnimator[howManyBlurry];
        logDebug("expanded_EdgeToEdgeMove: rankdDiff/howManyBlurry/directionUp " + rankDiff + "/" + howManyBlurry + "/" + directionUp);

        for (int i = 0; i < howManyBlurry; i++) {

            // Going up, blurry rows 1 and 2 end in visible slots 1 and 2 with the new entries.
            // Rows 6 and 7 start in slots 0 and 1 with the old entries, and the remaining rows
            // stay blurry.
            if (directionUp) {
                if ((i == 1 || i == 2) && blurryItems.length > 5)
                    if (i < ladder.entries.size()) {
                        blurryItems[i].setEntry(ladder.entries.get(i));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                else if (i == 6 || i == 7)
                    if (((i == 6) ? 0 : 1) < prevLadder.entries.size()) {
                        blurryItems[i].setEntry(prevLadder.entries.get(((i == 6) ? 0 : 1)));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                else {
                    blurryItems[i].showBlurry();
                }
            } else {
                if ((i == 1 || i == 2) && blurryItems.length > 5)
                    if (i < prevLadder.entries.size()) {
                        blurryItems[i].setEntry(prevLadder.entries.get(i));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                else if (i < 6 && i != 7)
                    blurryItems[i].showBlurry();
                else {
                    if (((i == 6) ? 0 : 1) < ladder.entries.size()) {
                        blurryItems[i].setEntry(ladder.entries.get((i == 6) ? 0 : 1));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                }
            }
            // Rows are brought to the front in index order, so higher-indexed rows draw over lower
            // ones while they overlap.
            allTheAnims[i] = moveItem(i, directionUp);
            blurryItems[i].bringToFront();
        }

        // The player's row is raised above the scrolling rows. It counts to the new points,
        // pulses, and is rebound to the player's entry once the scroll ends.
        topItems[directionUp ? 2 : 0].bringToFront();
        AnimatorSet ladderUpdateAnim = new AnimatorSet();
        ladderUpdateAnim.playTogether(
                topItems[directionUp ? 2 : 0].animatePoints(getLadder().entries.get(getLadder().position)),
                pulseScale(topItems[directionUp ? 2 : 0]),
                afterItemsMoved(allTheAnims, directionUp ? 2 : 0));
        return ladderUpdateAnim;
    }

    /**
     * Like animateEdgeToEdge, but used when the player moves between an edge slot and the middle
     * by more than two ranks. Different blurry rows are bound here to match those start and end
     * slots.
     */
    private AnimatorSet animateEdgeToMiddle(int rankDiff) {
        int howManyBlurry = 9;
        boolean directionUp = rankDiff < 0;

        ObjectAnimator[] allTheAnims = new ObjectAnimator[howManyBlurry];

        logDebug("expanded_EdgeToMiddleMove: " + (directionUp ? "UP" : "Down") + " rankdDiff/howManyBlurry " + rankDiff + "/" + howManyBlurry);

        // Alpha is forced to 1 here because the rows were parked transparent by
        // buildLadderUpdateAnim.
        for (int i = 0; i < howManyBlurry; i++) {

            blurryItems[i].setAlpha(1f);
            if (directionUp) {
                if ((i == 0 || i == 2)) {
                    Log.info(TAG, "expanded_EdgeToMiddleMove: A " + i);
                    if (i < ladder.entries.size()) {
                        blurryItems[i].setEntry(ladder.entries.get(i));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                } else if (i == 6 || i == 7) {
                    Log.info(TAG, "expanded_EdgeToMiddleMove: B " + i);
                    if (((i == 6) ? 0 : 1) < prevLadder.entries.size()) {
                        blurryItems[i].setEntry(prevLadder.entries.get(((i == 6) ? 0 : 1)));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                } else {
                    blurryItems[i].showBlurry();
                }
            } else {
                if (i == 1 || i == 2) {
                    Log.info(TAG, "expanded_EdgeToMiddleMove: A " + i);
                    // Going down, a slot whose visible row never held data shows blurry instead of
                    // an old entry.
                    if (topItems[i].boundGuid == 0) {
                        blurryItems[i].showBlurry();
                    } else {
                        if (i < prevLadder.entries.size()) { //highlight me
                            blurryItems[i].setAlpha(1f);
                            blurryItems[i].setEntry(prevLadder.entries.get(i));
                        } else {
                            blurryItems[i].fadeAnim(false).start(); //hide if no one there
                        }
                    }
                } else if (i == 6 || i == 8) {
                    Log.info(TAG, "expanded_EdgeToMiddleMove: B " + i);
                    if (((i == 6) ? 0 : 2) < ladder.entries.size()) {
                        blurryItems[i].setEntry(ladder.entries.get(((i == 6) ? 0 : 2)));
                    } else {
                        blurryItems[i].fadeAnim(false).start(); //hide if no one there
                    }
                } else {
                    blurryItems[i].showBlurry();
                }
            }
            allTheAnims[i] = moveItem(i, directionUp);
            blurryItems[i].bringToFront();
        }

        topItems[directionUp ? 2 : 0].bringToFront();

        AnimatorSet ladderUpdateAnim = new AnimatorSet();
        ladderUpdateAnim.playTogether(
                topItems[directionUp ? 2 : 0].animatePoints(getLadder().entries.get(getLadder().position)),
                pulseScale(topItems[directionUp ? 2 : 0]),
                afterItemsMoved(allTheAnims, directionUp ? 2 : 0));
        return ladderUpdateAnim;
    }

    /**
     * Used when the player leaves the middle slot by more than two ranks. The scrolling rows take
     * old entries for slots 0 and 2 or new entries for the edge rows, and the middle row pulses
     * and is rebound after the scroll.
     */
    private AnimatorSet animateMiddleToEdge(int rankDiff) {
        boolean directionUp = rankDiff < 0;
        logDebug("expanded_MiddleToEdgeMove() " + directionUp);

        ObjectAnimator[] allTheAnims = new ObjectAnimator[blurryItems.length];

        for (int i = 0; i < blurryItems.length; i++) {
            blurryItems[i].setAlpha(1f);
            if (directionUp) {
                if (i == 1 || i == 2)
                    if (i < ladder.entries.size()) {
                        blurryItems[i].setEntry(ladder.entries.get(i));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                else if (i == blurryItems.length - 1 || i == blurryItems.length - 3) {
                    if (((i == blurryItems.length - 1) ? 2 : 0) < prevLadder.entries.size()) {
                        blurryItems[i].setEntry(prevLadder.entries.get((i == blurryItems.length - 1) ? 2 : 0));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                }
            } else {
                // Old entries are copied only into slots whose visible row already held a user,
                // which keeps empty slots from suddenly gaining a name.
                if ((i == 0 || i == 2) && topItems[i].boundGuid != 0) {
                    if (i < prevLadder.entries.size()) {
                        blurryItems[i].setEntry(prevLadder.entries.get(i));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                } else if (i == blurryItems.length - 3 || i == blurryItems.length - 2) {
                    if (((i == blurryItems.length - 3) ? 0 : 1) < ladder.entries.size()) {
                        blurryItems[i].setEntry(ladder.entries.get(((i == blurryItems.length - 3) ? 0 : 1)));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                }
            }
            allTheAnims[i] = moveItem(i, directionUp);
            blurryItems[i].bringToFront();
        }

        // The middle row is the one highlighted, and the later swap and end listener put the
        // player's row in its final slot.
        topItems[1].bringToFront();
        AnimatorSet ladderUpdateAnim = new AnimatorSet();
        ladderUpdateAnim.playTogether(
                topItems[1].animatePoints(getLadder().entries.get(getLadder().position)),
                pulseScale(topItems[1]),
                afterItemsMoved(allTheAnims, 1));
        return ladderUpdateAnim;
    }

    /**
     * The player stays in the middle slot but moves more than two ranks. Rows scroll past behind
     * it while it pulses, and its neighbours are rebound when the pulse ends.
     */
    private AnimatorSet animateMiddleToMiddle(int rankDiff) {
        boolean directionUp = rankDiff < 0;
        logDebug("expanded_MiddleToMiddleMov() " + directionUp);

        final AnimatorSet jumpItem = pulseScale(topItems[1]);
        jumpItem.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The neighbour rows are refreshed only for entries that exist, so a ladder with
                // two entries leaves the bottom row as it was.
                if (getLadder() != null) {
                    if (getLadder().entries.size() > 0)
                        getTopItems()[0].setEntry(getLadder().entries.get(0));
                    if (getLadder().entries.size() > 2)
                        getTopItems()[2].setEntry(getLadder().entries.get(2));
                }
                super.onAnimationEnd(animation);
            }
        });

        ObjectAnimator[] allTheAnims = new ObjectAnimator[blurryItems.length];

        for (int i = 0; i < blurryItems.length; i++) {
            blurryItems[i].setAlpha(1f);
            if (directionUp) {
                if (i == 0 || i == 2) {
                    if (i < ladder.entries.size())
                        blurryItems[i].setEntry(ladder.entries.get(i));
                } else if (i == blurryItems.length - 1 || i == blurryItems.length - 3) {

                    if (((i == blurryItems.length - 1) ? 2 : 0) < prevLadder.entries.size()) {
                        blurryItems[i].setEntry(prevLadder.entries.get(((i == blurryItems.length - 1) ? 2 : 0)));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                }
            } else {
                if ((i == 0 || i == 2) && topItems[i].boundGuid != 0) {
                    if (i < prevLadder.entries.size()) {
                        blurryItems[i].setEntry(prevLadder.entries.get(i));
                    }
                } else if (i == blurryItems.length - 3 || i == blurryItems.length - 1) {
                    if (((i == blurryItems.length - 3) ? 0 : 2) < ladder.entries.size()) {
                        blurryItems[i].setEntry(ladder.entries.get(((i == blurryItems.length - 3) ? 0 : 2)));
                    } else {
                        blurryItems[i].fadeAnim(false).start();
                    }
                }
            }
            allTheAnims[i] = moveItem(i, directionUp);
            blurryItems[i].bringToFront();
        }

        topItems[1].bringToFront();
        AnimatorSet ladderUpdateAnim = new AnimatorSet();
        ladderUpdateAnim.playTogether(
                topItems[1].animatePoints(getLadder().entries.get(getLadder().position)),
                jumpItem,
                afterItemsMoved(allTheAnims, 1));
        return ladderUpdateAnim;
    }

    /**
     * A move of one or two ranks that keeps the player in the middle. First the middle row swaps
     * with its neighbour. Then all three shift one slot, so the player returns to the middle and
     * the outer row leaves the list. With offsets 0, 84 and 168 going up: after the swap row 1 is
     * at 0 and row 0 at 84, then row 0 goes to 168, row 1 to 84 and row 2 to 252, below a 252 px
     * list.
     */
    private AnimatorSet animateOneRankChange(int rankDiff) {
        boolean directionUp = rankDiff < 0;
        logDebug("expanded_OneRankChange up: " + directionUp);

        AnimatorSet swapRanks = new AnimatorSet();
        if (directionUp) {
            ObjectAnimator move0 = ObjectAnimator.ofFloat(topItems[0], "translationY", itemOffsets[2]).setDuration(333);
            move0.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
            ObjectAnimator move1 = ObjectAnimator.ofFloat(topItems[1], "translationY", itemOffsets[1]).setDuration(333);
            move1.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
            ObjectAnimator move2 = ObjectAnimator.ofFloat(topItems[2], "translationY", itemOffsets[1] * 3).setDuration(333);
            move2.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
            swapRanks.playTogether(move0, move1, move2);
        } else {
            // Going down mirrors this: after swapping rows 1 and 2, row 0 leaves to -84 above the
            // list, row 1 returns to 84 and row 2 moves to 0.
            ObjectAnimator move0 = ObjectAnimator.ofFloat(topItems[0], "translationY", -itemOffsets[1]).setDuration(333);
            move0.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
            ObjectAnimator move1 = ObjectAnimator.ofFloat(topItems[1], "translationY", itemOffsets[1]).setDuration(333);
            move1.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
            ObjectAnimator move2 = ObjectAnimator.ofFloat(topItems[2], "translationY", itemOffsets[0]).setDuration(333);
            move2.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
            swapRanks.playTogether(move0, move1, move2);
        }

        AnimatorSet ladderUpdateAnim = new AnimatorSet();
        ladderUpdateAnim.playSequentially(
                swapRows(1, directionUp ? 0 : 2, 0),
                swapRanks);
        return ladderUpdateAnim;
    }

    /**
     * Grows the view to 115% over 333 ms after a 500 ms wait, then shrinks it back starting at 833
     * ms, so the pulse ends at 1166 ms.
     */
    private AnimatorSet pulseScale(View jumpItem) {
        ObjectAnimator jumpItem1 = ObjectAnimator.ofFloat(jumpItem, "scaleX", 1f, 1.15f).setDuration(333);
        jumpItem1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        jumpItem1.setStartDelay(500);
        ObjectAnimator jumpItem2 = ObjectAnimator.ofFloat(jumpItem, "scaleY", 1f, 1.15f).setDuration(333);
        jumpItem2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        jumpItem2.setStartDelay(500);
        ObjectAnimator jumpItem3 = ObjectAnimator.ofFloat(jumpItem, "scaleX", 1.15f, 1f).setDuration(333);
        jumpItem3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        jumpItem3.setStartDelay(833);
        ObjectAnimator jumpItem4 = ObjectAnimator.ofFloat(jumpItem, "scaleY", 1.15f, 1f).setDuration(333);
        jumpItem4.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        jumpItem4.setStartDelay(833);
        AnimatorSet jumpClip = new AnimatorSet();
        jumpClip.playTogether(jumpItem1, jumpItem2, jumpItem3, jumpItem4);
        return jumpClip;
    }

    /**
     * Exchanges two rows' home offsets over 333 ms after the given delay. swapRows(0, 2, 500) on
     * offsets 0/84/168 moves row 0 from 0 to 168 and row 2 from 168 to 0, starting at 500 ms. Both
     * rows must be at their home offsets, because the start values are fixed.
     */
    private AnimatorSet swapRows(int index1, int index2, long startDelay) {
        Log.info(TAG, "expanded_SwapRows: " + index1 + "/" + index2);
        final ObjectAnimator swapAnim1 = ObjectAnimator.ofFloat(topItems[index1], "translationY", itemOffsets[index1], itemOffsets[index2]).setDuration(333);
        swapAnim1.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
        final ObjectAnimator swapAnim2 = ObjectAnimator.ofFloat(topItems[index2], "translationY", itemOffsets[index2], itemOffsets[index1]).setDuration(333);
        swapAnim2.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
        // The first row is drawn on top, so it passes over the other during the swap.
        topItems[index1].bringToFront();
        AnimatorSet ladderUpdateAnim = new AnimatorSet();
        ladderUpdateAnim.playTogether(swapAnim1, swapAnim2);
        ladderUpdateAnim.setStartDelay(startDelay);
        return ladderUpdateAnim;
    }

    /**
     * Places a blurry row and moves it six slots over 833 ms. Going up, with offset 84, row 0 runs
     * from -504 to 0 and row 8 from 168 to 672. Going down the path is reversed, so row 0 runs
     * from 0 to -504. Rows 0–2 therefore begin or end in the visible slots in one direction, and
     * rows 6–8 in the other.
     */
    private ObjectAnimator moveItem(int index, boolean directionUP) {
        // With nine blurry rows this is 6 − index, the slot the row reaches when moving down.
        int endingIndex = blurryItems.length - index - 3;
        if (directionUP)
            blurryItems[index].setTranslationY(-(blurryItems.length - index - 3) * itemOffsets[1]);
        else
            blurryItems[index].setTranslationY(index * itemOffsets[1]);
        ObjectAnimator item8Anim = ObjectAnimator.ofFloat(blurryItems[index], "translationY", blurryItems[index].getTranslationY(),
                (directionUP ? index : -(endingIndex)) * itemOffsets[1])
                .setDuration(833);
        item8Anim.setInterpolator(new EasingInterpolator(Ease.QUAD_IN_OUT));
        return item8Anim;
    }

    /**
     * Plays all scroll moves together after a 500 ms delay. When they end, the highlighted slot is
     * rebound to the player's entry, provided position is inside the entry list.
     */
    private AnimatorSet afterItemsMoved(ObjectAnimator[] itemAnims, final int index) {
        AnimatorSet itemsMoved = new AnimatorSet();
        itemsMoved.setStartDelay(500);
        itemsMoved.playTogether(itemAnims);
        itemsMoved.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getLadder() != null && getLadder().entries != null && getLadder().position < getLadder().entries.size())
                    getTopItems()[index].setEntry(getLadder().entries.get(getLadder().position));

                super.onAnimationEnd(animation);
            }
        });
        return itemsMoved;
    }

    /**
     * Chooses the expanded-list animation for one update. It runs only when both the previous and
     * the new ladder have entries and a null status. Rows are reset to their home slots and the
     * blurry rows are parked transparent one slot above. Then the old and new player slots,
     * together with the rank change, pick one of the swap or scroll animations.
     */
    private AnimatorSet buildLadderUpdateAnim() {
        AnimatorSet ladderUpdateAnim = new AnimatorSet();
        if (prevLadder != null && prevLadder.status == null && prevLadder.entries.size() > 0 &&
                ladder.status == null && ladder.entries.size() > 0) {
            // Despite its name, pDiff holds the change in rank number: new minus old. Rank 10 to
            // rank 6 gives -4, and a negative value makes the scroll helpers move upward.
            int pDiff = ladder.entries.get(ladder.position).rank - prevLadder.entries.get(prevLadder.position).rank;
            for (int i = 0; i < topItems.length; i++) {
                if (i >= ladder.entries.size())
                    topItems[i].setAlpha(0);
                topItems[i].setTranslationY(itemOffsets[i]);
                topItems[i].bringToFront();
            }
            for (ItemView v : blurryItems) {
                v.showBlurry();
                v.setAlpha(0);
                v.setTranslationY(-itemOffsets[1]);
            }

            // With fewer than two entries there is nothing to swap, so the rows are only
            // refreshed.
            if (ladder.entries.size() < 2) {
                ladderUpdateAnim = refreshItems(); //fewer than two participants: just refresh the rows
            }else{
                // An unchanged rank can still mean a changed slot, which animateSwap handles by
                // swapping the rows.
                if(Math.abs(pDiff) == 0){
                    ladderUpdateAnim = animateSwap();
                } else {
                    // A slot-pair branch uses a scroll only when the rank moved more than two
                    // places, and otherwise uses animateSwap. For the scroll, the swap of the
                    // player's row into its new slot starts after 500 ms, alongside the scroll.
                    if (prevLadder.position == 0 && ladder.position == 0) {//from top to top
                        Log.info(TAG, "Top to Top");
                        ladderUpdateAnim = animateSwap();
                    } else if (prevLadder.position == 0 && ladder.position == 1) {//from top to center
                        Log.info(TAG, "Top to Middle");
                        if (Math.abs(pDiff) > 2) {
                            ladderUpdateAnim.playTogether(swapRows(0, 1, 500), animateEdgeToMiddle(pDiff));
                        } else ladderUpdateAnim = animateSwap();
                    } else if (prevLadder.position == 0 && ladder.position == 2) {//from top to bot
                        Log.info(TAG, "Top to Down");
                        if (Math.abs(pDiff) > 2) {
                            ladderUpdateAnim.playTogether(swapRows(0, 2, 500), animateEdgeToEdge(pDiff));
                        } else ladderUpdateAnim = animateSwap();
                    } else if (prevLadder.position == 1 && ladder.position == 0) {//from center to top
                        Log.info(TAG, "Middle to Top");
                        if (Math.abs(pDiff) > 2) {
                            ladderUpdateAnim.playTogether(swapRows(1, 0, 500), animateMiddleToEdge(pDiff));
                        } else ladderUpdateAnim = animateSwap();
                    } else if (prevLadder.position == 1 && ladder.position == 1) {//from center to center
                        Log.info(TAG, "Middle to Middle");
                        if (Math.abs(pDiff) > 2) {
                            // Middle to middle has its own cases: a scroll beyond two ranks, and
                            // animateOneRankChange for one or two ranks.
                            ladderUpdateAnim.playTogether(animateMiddleToMiddle(pDiff));
                        } else if (Math.abs(pDiff) == 0){
                            ladderUpdateAnim = animateSwap();
                        } else {
                            ladderUpdateAnim.playSequentially(animateOneRankChange(pDiff));
                        }
                    } else if (prevLadder.position == 1 && ladder.position == 2) {//from center to bot
                        Log.info(TAG, "Middle to Down");
                        if (Math.abs(pDiff) > 2) {
                            ladderUpdateAnim.playTogether(swapRows(1, 2, 500), animateMiddleToEdge(pDiff));
                        } else ladderUpdateAnim = animateSwap();
                    } else if (prevLadder.position == 2 && ladder.position == 0) {//from bot to top
                        Log.info(TAG, "Down to Top");
                        if (Math.abs(pDiff) > 2) {
                            ladderUpdateAnim.playTogether(swapRows(2, 0, 500), animateEdgeToEdge(pDiff));
                        } else ladderUpdateAnim = animateSwap();
                    } else if (prevLadder.position == 2 && ladder.position == 1) {//from bot to center
                        Log.info(TAG, "Down to Middle");
                        if (Math.abs(pDiff) > 2) {
                            ladderUpdateAnim.playTogether(swapRows(2, 1, 500), animateEdgeToMiddle(pDiff));
                        } else ladderUpdateAnim = animateSwap();
                    } else if (prevLadder.position == 2 && ladder.position == 2) {//from bot to bot
                        Log.info(TAG, "Down to Down");
                        if (Math.abs(pDiff) > 2) {
                            ladderUpdateAnim.playTogether(animateEdgeToEdge(pDiff));
                        } else ladderUpdateAnim = animateSwap();
                    }
                    // When the chosen animation ends, rows are rebound to the new entries at their
                    // home offsets, and rows beyond the entry count are hidden. This clears any
                    // offset left by the shift in animateOneRankChange or by a scroll. The blurry
                    // rows are hidden again as well. The listener is attached only when the rank
                    // changed.
                    ladderUpdateAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (((Activity) getContext()).isFinishing())
                                return;
                            if (getLadder() != null && getLadder().entries != null && getTopItems()[0] != null) {
                                for (int i = 0; i < getTopItems().length; i++) {
                                    if (i >= getLadder().entries.size())
                                        getTopItems()[i].setAlpha(0);
                                    else
                                        getTopItems()[i].bindEntry(getLadder().entries.get(i), 2);
                                    getTopItems()[i].setTranslationY(getItemOffsets()[i]);
                                    getTopItems()[i].bringToFront();
                                }
                            }

                            if (getBlurryItems()[0] != null)
                                for (int i = 0; i < getBlurryItems().length; i++) {
                                    getBlurryItems()[i].setAlpha(0);
                                }
                            super.onAnimationEnd(animation);
                        }
                    });

                }
            }
        }else if (ladder.status == null) {
            // Without a usable previous ladder, the update falls back to a plain refresh. A ladder
            // with a non-null status leaves the set empty.
            Log.info(TAG, "!!! Case no prev Ladder!");
            ladderUpdateAnim = refreshItems();
        }
        // Only a set that is already running is cancelled, so one freshly built by the branches
        // above is returned untouched.
        if (ladderUpdateAnim != null && ladderUpdateAnim.isStarted()) {
            ladderUpdateAnim.cancel();
            Log.info(TAG, "onGameEventReceived: cancel Anim");
        }

        return ladderUpdateAnim;
    }

    private float[] getItemOffsets() {
        return itemOffsets;
    }

    private ItemView[] getBlurryItems() {
        return blurryItems;
    }

    private ItemView[] getTopItems() {
        return topItems;
    }

    /**
     * Tracks which part of the panel is current: OFF while unseated or hidden, and COMPACT or
     * EXPANDED once the matching slide-in has been built.
     */
    public enum LeaguesInGameViewStatus {
        ON, OFF, COMPACT, EXPANDED
    }
}
