/*
 * Builds and drives one table seat: a FrameLayout holding the sit button and sit text, an idle
 * indicator, timer, balance, avatar and several action and label views, plus a small occupancy
 * state kept in seatState (empty, reserved or seated). Game events from the event source enter
 * through onGameEventReceived; those that concern this seat show chat bubbles, gifts, bonus labels
 * or achievements, or move the seat between states, and most of them end by refreshing the sit
 * text and the sit button's clickability from that state. Events raised by the seat's own children
 * enter through onChainEventOccurred, which handles a few cases itself and passes the rest to
 * parentElement. The avatar's hide animation is kept in runningAnimators and cancelled with its
 * listeners removed before a sit-in or another hide replaces it. initViews, called from the
 * constructor, creates every view the handlers touch.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShakeAnimation;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AchievementAnimationEvent;
import com.brisaro.blackjack.events.animations.HideAvatarActionAnimationEvent;
import com.brisaro.blackjack.events.animations.HideEmoticonsAndChatEvent;
import com.brisaro.blackjack.events.animations.ShowAvatarActionAnimationEvent;
import com.brisaro.blackjack.events.ingame.AchievementEvent;
import com.brisaro.blackjack.events.ingame.BonusChipsClaimEvent;
import com.brisaro.blackjack.events.ingame.GiftAnimationRequest;
import com.brisaro.blackjack.events.ingame.IncomingChatMessageEvent;
import com.brisaro.blackjack.events.ingame.RequestSeatEvent;
import com.brisaro.blackjack.events.ingame.ShowEmoticonEvent;
import com.brisaro.blackjack.events.ingame.ShowEmoticonsAndChatBarEvent;
import com.brisaro.blackjack.events.ingame.ShowLabelForBonusChipsEvent;
import com.brisaro.blackjack.events.ingame.SitEvent;
import com.brisaro.blackjack.events.ingame.SitInEvent;
import com.brisaro.blackjack.events.ingame.UpdatePlayerNameEvent;
import com.brisaro.blackjack.events.ingame.VirtualGiftEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.Achievement;
import com.brisaro.blackjack.models.FramesBitmapPool;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.requests.GiftImageRequest;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.chat.ChatBubble;
import com.brisaro.blackjack.views.ingame.metrics.SeatMetrics;
import com.brisaro.blackjack.views.ingame.result.ResultLabelTextView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as a link in the event chain (children report to it, it reports to parentElement), as a
 * subscriber on the event source, as a seat that events can be matched against through
 * getSeatIndex, and as a sub view that removeSubView can tear down.
 */
public class SeatView extends FrameLayout implements GameEventChainElement, GameEventListener, SeatConcernable, GameSubView {

    /**
     * state is one of stateEmpty, stateReserved or stateSeated. playerId carries the id of a seated
     * player and is 0 otherwise.
     */
    public class SeatState {
        public final int state;
        public final long playerId;

        public SeatState(int state) {
            this.state = state;
            playerId = 0;
        }

        public SeatState(int state, long playerId) {
            this.state = state;
            this.playerId = playerId;
        }
    }

    /**
     * Holds only the latest gift image; each NEW_VIRTUAL_GIFT removes the previous one from the
     * layout before creating a new one. removeGiftView leaves the field pointing at the removed
     * view.
     */
    public ImageView giftView;
    /**
     * Receives every chain event this view does not handle itself, and the events it creates:
     * RequestSeatEvent, HideEmoticonsAndChatEvent, AchievementAnimationEvent and
     * ShowLabelForBonusChipsEvent.
     */
    public GameEventChainElement parentElement;
    public BitmapScaledButton sitButton;
    public BitmapScaledImageView sitTextView;
    public IdleSeatIndicator idleIndicator;
    /**
     * Holds the avatar hide animation started by replaceAvatarAnimation. Before it is replaced,
     * its listeners are removed and it is cancelled; without removing them first, cancel would
     * still report the end of the old set to those listeners.
     */
    public AnimatorSet runningAnimators;
    public final TypedGameEventSource eventSource;
    /**
     * Set from concernsMyself on SIT_IN and cleared when this seat's player sits out; it decides
     * whether HIDE_AVATAR_ACTION_ANIM_EVENT also brings the avatar back in.
     */
    public boolean ownSeat;
    public Context context;

    public final FramesBitmapPool framesPool;
    public final int seatIndex;
    public final SeatMetrics metrics;
    /**
     * Created after initViews and never attached there; onGameEventReceived attaches it again on
     * each event that reaches its closing refresh, which also restores it after a DISCONNECT
     * cleared it.
     */
    public final View.OnClickListener sitClickListener;

    /**
     * Replaced with a new SeatState on every change rather than modified; initViews starts it as
     * empty.
     */
    public SeatState seatState;
    public SeatAvatar avatar;

    /**
     * These are final fields with constant initializers, so they count as compile-time constants
     * and can serve as case labels in the switch inside onGameEventReceived.
     */
    public final int stateEmpty = 0;
    public final int stateReserved = 1;
    public final int stateSeated = 2;

    /**
     * Shared by the achievement, bonus label, sit button and sit-in animations; one interpolator
     * instance can drive several animators.
     */
    public EasingInterpolator backOutInterpolator = new EasingInterpolator(Ease.BACK_OUT);
    public EasingInterpolator sineOutInterpolator = new EasingInterpolator(Ease.SINE_OUT);
    public EasingInterpolator cubicInOutInterpolator = new EasingInterpolator(Ease.CUBIC_IN_OUT);

    /**
     * The order matters: the seat's size must be set before initViews, because createActionView
     * reads this view's own layout params.
     */
    public SeatView(Context context,
                    final int seatIndex,
                    FramesBitmapPool framesPool,
                    GameEventChainElement parent,
                    TypedGameEventSource eventSource) {
        super(context);
        this.context = context;
        this.seatIndex = seatIndex;
        this.eventSource = eventSource;
        this.framesPool = framesPool;
        runningAnimators = new AnimatorSet();
        metrics = new SeatMetrics(getContext());
        // Fixes the seat's size from SeatMetrics; the child layouts below are fractions of these
        // same width and height values.
        setLayoutParams(new LayoutParams(metrics.getSeatWidth(), metrics.getSeatHeight()));

        setParentElement(parent);
        // Only these types arrive through onGameEventReceived. Types such as SHAKE_NO_TIME or
        // SHOW_AVATAR_ACTION reach the seat only as chain events from its children. Types in this
        // list with no branch of their own, such as ROUND_RESULT or CONNECTED, still run through
        // the state switch and the sit button refresh at the end of onGameEventReceived.
        ArrayList<GameEvent.EventType> eventTypes = new ArrayList<>(Arrays.asList(
                GameEvent.EventType.SIT_IN,
                GameEvent.EventType.INSURANCE_WIN,
                GameEvent.EventType.BONUS_CHIP_CLAIM,
                GameEvent.EventType.INCOMING_CHAT_MSG,
                GameEvent.EventType.HIDE_EMOTICONS_AND_CHAT,
                GameEvent.EventType.PLAYING_ACTIONS_PERMITTED,
                GameEvent.EventType.UPDATE_PLAYER_NAME,
                GameEvent.EventType.ROUND_RESULT,
                GameEvent.EventType.NEW_VIRTUAL_GIFT,
				GameEvent.EventType.ACHIEVEMENT_ANIMATION_EVENT,
                GameEvent.EventType.SIT_OUT,
                GameEvent.EventType.CONNECTED,
                GameEvent.EventType.DISCONNECT
        ));

        eventSource.registerForType(this, eventTypes);
        initViews(eventSource);

        // Clicking the sit button only asks the parent for the seat; the seat state changes later,
        // when a SIT_IN event arrives.
        sitClickListener = v -> requestSeat(v);

        // Children may draw beyond the seat's bounds, which the achievement overlay (negative top
        // margin), the bonus label (moves downward) and the ready view (negative x for seat 0)
        // rely on.
        SeatView.this.setClipChildren(false);
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {
        this.parentElement = parentElement;
    }

    /**
     * Sends a RequestSeatEvent carrying this seat's index up the chain; nothing changes locally.
     */
    private void requestSeat(View v) {
        getParentElement().onChainEventOccurred(new RequestSeatEvent(seatIndex));
    }

    /**
     * Runs when GiftImageRequest delivers the bitmap. After setting the image it sends the request
     * through onChainEventOccurred, which forwards it to the parent unless its type matches one of
     * the cases handled there.
     */
    private void showGiftBitmap(GiftAnimationRequest request, Bitmap bitmap) {
        ((ImageView) request.view).setImageBitmap(bitmap);
        onChainEventOccurred(request);
    }

    /**
     * Builds a temporary overlay with an achievement image and a text image and prepares their
     * animations, but does not start them: the combined set goes to the parent inside an
     * AchievementAnimationEvent, and the overlay stays in the layout until that set ends.
     */
    public final void showAchievement(Achievement achievement) {

        // With a seat height H of 200 px the overlay is the full seat width by 120 px tall,
        // shifted 16 px above the seat's top edge.
        LayoutParams topParams = new LayoutParams((int) (metrics.getSeatWidth() * 1.f), (int) (metrics.getSeatHeight() * 0.6f * 1.f));
        topParams.setMargins(0, -(int) (metrics.getSeatHeight() * 0.08f * 1.f), 0, 0);

        // With H = 200 the main image is 63 px wide (200 × 0.6 × 0.53 = 63.6, truncated) and 120
        // px tall, pinned to the left.
        LayoutParams mainImgLayoutParams = new LayoutParams((int) (metrics.getSeatHeight() * 0.6f * 0.53f * 1), (int) (metrics.getSeatHeight() * 0.6f * 1));
        mainImgLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER;

        // With H = 200 the text image is 171 px wide (80 × 2.14 = 171.2) and 80 px tall, pinned
        // right with a 2 px bottom margin.
        LayoutParams subImageParams = new LayoutParams((int) (metrics.getSeatHeight() * 0.4f * 2.14f * 1), (int) (metrics.getSeatHeight() * 0.4f* 1));
        subImageParams.setMargins(0, 0, 0, (int) (metrics.getSeatHeight() * 0.012f * 1));
        subImageParams.gravity = Gravity.RIGHT | Gravity.CENTER;

        final ImageView achievementImageView = new ImageView(getContext());
        final ImageView achievementTextView = new ImageView(getContext());

        // Any other achievement value leaves both images without a drawable; the overlay is still
        // added and goes through the streak branch below.
        if (achievement == Achievement.THREE_ROW_WINS) {
            achievementImageView.setImageResource(R.drawable.achievement_3);
            achievementTextView.setImageResource(R.drawable.achievement_wins_in_a_row);
        } else if (achievement == Achievement.FOUR_ROW_WINS) {
            achievementImageView.setImageResource(R.drawable.achievement_4);
            achievementTextView.setImageResource(R.drawable.achievement_wins_in_a_row);
        }
        else if (achievement == Achievement.WINS_STREAK) {
            // The streak variant centres the text image, which is the only image the else branch
            // below animates.
            achievementImageView.setImageResource(-1);
            achievementTextView.setImageResource(R.drawable.achievement_winning_streak);
            subImageParams.gravity = Gravity.CENTER;
        }

        FrameLayout subLayout = new FrameLayout(getContext());

        subLayout.addView(achievementImageView, mainImgLayoutParams);
        subLayout.addView(achievementTextView, subImageParams);
        addView(subLayout, topParams);

        // For the streak variant sequence1 and sequence2 stay empty and only the two image sets
        // carry animations.
        AnimatorSet sequence1 = new AnimatorSet();
        AnimatorSet sequence2 = new AnimatorSet();
        AnimatorSet topImageAnimSet = new AnimatorSet();
        AnimatorSet bottomImageAnimSet = new AnimatorSet();



        // The two "in a row" achievements animate both the numeral image and the text image.
        if (achievement == Achievement.THREE_ROW_WINS || achievement == Achievement.FOUR_ROW_WINS) {

            // A zero-duration alpha animator started at once hides the image immediately, so it
            // stays invisible during the 250 ms start delay of its entrance.
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(achievementImageView, "alpha", 0).setDuration(0);
            animAlpha.start();

            achievementImageView.setScaleX(0.3f);
            achievementImageView.setScaleY(0.3f);

            // The entrance fades in over 350 ms, overshoots scale 0.3 → 1.3 → 1 over 650 ms and
            // slides in from an offset over 400 ms.
            Animator inFadeAnimator = ObjectAnimator.ofFloat(achievementImageView, "alpha", 0, 1).setDuration(350);
            Animator inScaleXAnimator = ObjectAnimator.ofFloat(achievementImageView, "scaleX", 0.3f, 1.3f, 1).setDuration(650);
            Animator inScaleYAnimator = ObjectAnimator.ofFloat(achievementImageView, "scaleY", 0.3f, 1.3f,1).setDuration(650);
            // The slide starts 20% of the image width to the right: with a 63 px wide image that
            // is 12.6 px, moving to 0.
            Animator inTranslateXAnimator = ObjectAnimator.ofFloat(achievementImageView, "translationX", (
                    mainImgLayoutParams.width * 0.2f), 0).setDuration(400);
            Animator inTranslateYAnimator = ObjectAnimator.ofFloat(achievementImageView, "translationY", (
                    mainImgLayoutParams.height * 0.1f), 0).setDuration(400);

            Animator outFadeAnimator = ObjectAnimator.ofFloat(achievementImageView, "alpha", 1, 0).setDuration(333);
            Animator outScaleXAnimator = ObjectAnimator.ofFloat(achievementImageView, "scaleX", 1, 0.4f).setDuration(333);
            Animator outScaleYAnimator = ObjectAnimator.ofFloat(achievementImageView, "scaleY", 1, 0.4f).setDuration(333);

            inFadeAnimator.setInterpolator(cubicInOutInterpolator);
            inScaleXAnimator.setInterpolator(cubicInOutInterpolator);
            inScaleYAnimator.setInterpolator(cubicInOutInterpolator);
            inTranslateXAnimator.setInterpolator(cubicInOutInterpolator);
            inTranslateYAnimator.setInterpolator(cubicInOutInterpolator);
            outFadeAnimator.setInterpolator(cubicInOutInterpolator);
            outScaleXAnimator.setInterpolator(cubicInOutInterpolator);
            outScaleYAnimator.setInterpolator(cubicInOutInterpolator);

            /* Pivot */
            achievementImageView.setPivotX(mainImgLayoutParams.width * 0.5f);
            achievementImageView.setPivotY(mainImgLayoutParams.height * 0.5f);

            // Both sequences run inside one playTogether, so their delays count from the start of
            // the combined set: the entrance ends at 250 + 650 = 900 ms, and the exit runs from
            // 2700 to 3033 ms.
            sequence1.setStartDelay(250);
            sequence1.playTogether(inFadeAnimator, inScaleXAnimator,inScaleYAnimator,inTranslateXAnimator,inTranslateYAnimator);
            sequence2.playTogether(outFadeAnimator, outScaleXAnimator,outScaleYAnimator);
            sequence2.setStartDelay(2700);


            // The text image is hidden at once as well; its entrance has no delay, so it appears
            // 250 ms before the numeral.
            ObjectAnimator animAlpha2 = ObjectAnimator.ofFloat(achievementTextView, "alpha", 0).setDuration(0);
            animAlpha2.start();

            achievementTextView.setScaleX(0.4f);
            achievementTextView.setScaleY(0.4f);

            Animator inthreeRowFadeAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "alpha", 0, 1).setDuration(400);
            Animator inthreeRowScaleXAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "scaleX", 0.4f, 1).setDuration(400);
            Animator inthreeRowScaleYAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "scaleY", 0.4f, 1).setDuration(400);
            Animator inthreeRowTranslateXAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "translationX", (
                    subImageParams.width * 0.05f), 0).setDuration(400);
            Animator inthreeRowTranslateYAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "translationY", (
                    subImageParams.height * 0.05f), 0).setDuration(400);

            Animator outthreeRowFadeAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "alpha", 1, 0).setDuration(333);
            Animator outthreeRowScaleXAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "scaleX", 1, 0.4f).setDuration(333);
            Animator outthreeRowScaleYAnimator1 = ObjectAnimator.ofFloat(achievementTextView, "scaleY", 1, 0.4f).setDuration(333);

            /* Pivot */
            achievementTextView.setPivotX(subImageParams.width * 0.5f);
            achievementTextView.setPivotY(subImageParams.height * 0.5f);

            inthreeRowFadeAnimator1.setInterpolator(cubicInOutInterpolator);
            inthreeRowScaleXAnimator1.setInterpolator(cubicInOutInterpolator);
            inthreeRowScaleYAnimator1.setInterpolator(cubicInOutInterpolator);
            inthreeRowTranslateXAnimator1.setInterpolator(cubicInOutInterpolator);
            inthreeRowTranslateYAnimator1.setInterpolator(cubicInOutInterpolator);
            outthreeRowFadeAnimator1.setInterpolator(cubicInOutInterpolator);
            outthreeRowScaleXAnimator1.setInterpolator(cubicInOutInterpolator);
            outthreeRowScaleYAnimator1.setInterpolator(cubicInOutInterpolator);

            // Despite the names, bottomImageAnimSet is the text image's entrance and
            // topImageAnimSet is its exit, which starts at 2700 ms.
            bottomImageAnimSet.playTogether(inthreeRowFadeAnimator1, inthreeRowScaleXAnimator1,inthreeRowScaleYAnimator1);
            topImageAnimSet.playTogether(outthreeRowFadeAnimator1, outthreeRowScaleXAnimator1,outthreeRowScaleYAnimator1);
            topImageAnimSet.setStartDelay(2700);

        } else {

            // Streak variant: only the text image animates, fading in over 400 ms while its scale
            // overshoots 0.45 → 1.35 → 1 over 800 ms, then leaving at 2700 ms.
            ObjectAnimator hideAnimAlpha = ObjectAnimator.ofFloat(achievementTextView, "alpha", 0).setDuration(0);
            hideAnimAlpha.start();

            achievementTextView.setScaleX(0.45f);
            achievementTextView.setScaleY(0.45f);

            Animator inFadeAnimator0 = ObjectAnimator.ofFloat(achievementTextView, "alpha", 0, 1).setDuration(400);
            Animator inScaleXAnimator0 = ObjectAnimator.ofFloat(achievementTextView, "scaleX", 0.45f, 1.35f, 1).setDuration(800);
            Animator inScaleYAnimator0 = ObjectAnimator.ofFloat(achievementTextView, "scaleY", 0.45f, 1.35f, 1).setDuration(800);

            Animator outFadeAnimator0 = ObjectAnimator.ofFloat(achievementTextView, "alpha", 1, 0).setDuration(333);
            Animator outScaleXAnimator0 = ObjectAnimator.ofFloat(achievementTextView, "scaleX", 1, 0.4f).setDuration(333);
            Animator outScaleYAnimator0 = ObjectAnimator.ofFloat(achievementTextView, "scaleY", 1, 0.4f).setDuration(333);

            inFadeAnimator0.setInterpolator(cubicInOutInterpolator);
            inScaleXAnimator0.setInterpolator(cubicInOutInterpolator);
            inScaleYAnimator0.setInterpolator(cubicInOutInterpolator);
            outFadeAnimator0.setInterpolator(cubicInOutInterpolator);
            outScaleXAnimator0.setInterpolator(cubicInOutInterpolator);
            outScaleYAnimator0.setInterpolator(cubicInOutInterpolator);

            /* Pivot */
            achievementTextView.setPivotX(subImageParams.width / 2);
            achievementTextView.setPivotY(subImageParams.height / 2);

            bottomImageAnimSet.playTogether(inFadeAnimator0, inScaleXAnimator0,inScaleYAnimator0);
            topImageAnimSet.playTogether(outFadeAnimator0, outScaleXAnimator0,outScaleYAnimator0);
            topImageAnimSet.setStartDelay(2700);
        }

        // The whole set lasts as long as its longest child, 3033 ms in either branch.
        // onAnimationEnd also fires after a cancel, so the overlay is removed in both cases.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(sequence1, sequence2, bottomImageAnimSet, topImageAnimSet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(subLayout);
            }
        });
        getParentElement().onChainEventOccurred(new AchievementAnimationEvent(animatorSet, achievement));
    }

    /**
     * getContext() must be an Activity, otherwise this cast throws; the gift request below relies
     * on the same cast.
     */
    public final void createAvatar() {
        avatar = new SeatAvatar(this, this, (Activity) getContext());
    }

    public final void createBalanceView() {

        // Sized to the natural size of the balance box drawable; with H = 200 the top margin is
        // 159 px (0.799 × 200, truncated).
        LayoutParams balanceViewLayoutParams = new LayoutParams(new BJImage(R.drawable.player_balance_box, getContext()).getSize().width,
                new BJImage(R.drawable.player_balance_box, getContext()).getSize().height
        );
        balanceViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        balanceViewLayoutParams.topMargin = (int) (metrics.getSeatHeight() * 0.799f);

        BalanceTextView balanceView = new BalanceTextView(getContext(), seatIndex, this, eventSource, balanceViewLayoutParams);
        // Left padding is 14% of the box drawable's width.
        balanceView.setPadding((int) (new BJImage(R.drawable.player_balance_box , getContext()).getSize().width * 0.14), 0, 0, 0);
        balanceView.setBackgroundResource(R.drawable.player_balance_box);
        addView(balanceView, balanceViewLayoutParams);
        balanceView.setVisibility(View.GONE);
    }

    public final void createActionView() {
        AvatarActionView actionView = new AvatarActionView(getContext(), seatIndex, eventSource, this);
        // Fills the seat using this view's own layout params, so it needs the constructor's
        // setLayoutParams call to have run first.
        LayoutParams layoutParams = new LayoutParams(getLayoutParams().width, getLayoutParams().height);
        layoutParams.gravity = Gravity.CENTER;
        addView(actionView, layoutParams);
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    /**
     * buildViews returns the view that is stored and added, so the field always refers to the
     * instance that is actually in the layout.
     */
    public final void createIdleIndicator() {
        idleIndicator = new IdleSeatIndicator(metrics, context);
        idleIndicator = idleIndicator.buildViews();
        addView(idleIndicator, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void createPlayerActionView() {
        // Square at 82% of the avatar size: an avatar of 100 px gives 82 px, raised by 2.05 px.
        LayoutParams params = new LayoutParams((int) (metrics.getAvatarSize() * 0.82), (int) (metrics.getAvatarSize() * 0.82));
        PlayerActionView playerActionView = new PlayerActionView(getContext(), seatIndex, this, eventSource, params);
        playerActionView.setY(-params.height * 0.025f);
        params.gravity = Gravity.CENTER;
        addView(playerActionView, params);
    }

    /**
     * With a seat width of 300 px, seats with index above 0 place the ready view at x = 186, and
     * seat 0 places it at x = -30.
     */
    public final void createReadyView() {
        LayoutParams readyParams = new LayoutParams(0,0);
        ReadyView readyView = new ReadyView(getContext(), readyParams, seatIndex, eventSource);

        if (seatIndex > 0) {
            readyView.setX(metrics.getSeatWidth() * 0.62f);
        } else {
            readyView.setX(-metrics.getSeatWidth() * 0.1f);
        }

        readyView.setY(metrics.getSeatHeight() * 0.05f);
        addView(readyView, readyParams);
    }

    /**
     * Inserted at index 0, so the timer is drawn beneath every other child, including the idle
     * indicator.
     */
    public final void createTimerView() {
        LayoutParams timerParams = new LayoutParams(framesPool.frameWidth(), framesPool.frameHeight());
        TimerView timerView = new TimerView(getContext(), seatIndex, framesPool, this, eventSource);
        timerParams.gravity = Gravity.CENTER;
        addView(timerView, 0, timerParams);
    }

    /**
     * Static so the delayed runnable in showChatBubble can call it; it only hides the bubble and
     * leaves it in the layout.
     */
    public static void dismissBubble(ChatBubble bubble) {
        bubble.hide();
    }

    /**
     * Collapses the button horizontally instead of changing its visibility; whether it can be
     * clicked is set separately at the end of onGameEventReceived.
     */
    public final void hideSitButton() {
        sitButton.setScaleX(0);
        hideSitText();
    }

    /**
     * Only the x value is truncated to an int: with getX() at 10.7 and a width of 300 the result
     * is 160, not 160.7.
     */
    public PointF getCenterPoint() {
        return new PointF((int) (getX() + metrics.getSeatWidth() / 2.f), getY() + metrics.getSeatHeight() / 2.f);
    }

    public PointF getTopCenterPoint() {
        return new PointF(getX() + metrics.getSeatWidth() / 2, getY());
    }

    public float getMetricsWidth() {
        return metrics.getSeatWidth();
    }

    public float getMetricsHeight() {
        return metrics.getSeatHeight();
    }

    /**
     * Returns the metrics' corner radius value.
     */
    public float getMetricsScale() {
        return metrics.getCornerRadius();
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        switch (event.getEventType()) {
            case SHAKE_NO_TIME: {
                // Shakes the whole seat view.
                ShakeAnimation shakeAnimation = new ShakeAnimation(this);
                AnimatorSet raceChipRemovalAnimation = shakeAnimation.createShakeAnimation();
                raceChipRemovalAnimation.start();
            }
            break;
			case SHOW_AVATAR_ACTION: {
                // The avatar collapses while the event's animator starts 100 ms later. This
                // requires the event to be a ShowAvatarActionAnimationEvent whose animator is an
                // AnimatorSet.
                AnimatorSet avatarCollapseAnimation = avatar.animateCollapse();
                AnimatorSet triggeredAnimator = (AnimatorSet) ((ShowAvatarActionAnimationEvent) event).animator;
                triggeredAnimator.setStartDelay(100);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(avatarCollapseAnimation, triggeredAnimator);
                set.start();
                avatar.hideEmotButton();
                // Tells the parent to close the emoticons and chat for this seat while the action
                // is showing.
                getParentElement().onChainEventOccurred(new HideEmoticonsAndChatEvent(getSeatIndex()));
            }
            break;
            case HIDE_AVATAR_ACTION_ANIM_EVENT: {
                AnimatorSet triggeredAnimator = (AnimatorSet) ((HideAvatarActionAnimationEvent) event).animator;
                // Other players' seats just run the supplied animator. The local player's seat
                // also brings the avatar back in after 100 ms and shows the emoticon button again
                // only while seated.
                if (!ownSeat) {
                    triggeredAnimator.start();
                } else {
                    AnimatorSet avatarInAnimation = avatar.animateIn();
                    avatarInAnimation.setStartDelay(100);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(avatarInAnimation, triggeredAnimator);
                    set.start();

                    if (seatState.state == stateSeated) {
                        avatar.enableEmotButton();
                    } else {
                        avatar.hideEmotButton();
                    }
                }
            }
            break;
            case CHAT_BUTTON_ACTION: {
                // Re-enters this method as a ShowEmoticonsAndChatBarEvent, which lands in the
                // default branch and so reaches the parent.
                onChainEventOccurred(new ShowEmoticonsAndChatBarEvent(getSeatIndex()));
            }
            break;
			
            default: {
                getParentElement().onChainEventOccurred(event);
            }
        }
    }

    /**
     * isForced is hasMySeat from a SIT_OUT: true keeps the sit button hidden, false shows it
     * again. The current hide animation is cancelled with its listeners removed so that it cannot
     * report an end while the new one runs.
     */
    public final void replaceAvatarAnimation(boolean isForced) {
        runningAnimators.removeAllListeners();
        for (Animator animator : runningAnimators.getChildAnimations()) {
            animator.cancel();
        }
        runningAnimators.cancel();
        runningAnimators = avatar.animateHide(isForced);
        runningAnimators.start();
        removeGiftView();

        if (!isForced) {
            showSitButton();
        }
    }

    @Override
    public void onGameEventReceived(GameEvent event) {

        // The sit text hides and clicks are cut off. The listener comes back with the next event
        // that reaches the end of this method.
        if (event.getEventType() == GameEvent.EventType.DISCONNECT) {
            hideSitText();
            sitButton.setOnClickListener(null);
            return;
        }

        if (event.getEventType() == GameEvent.EventType.ACHIEVEMENT_ANIMATION_EVENT) {
            if (event.concernsSeat(this)) {

                // An event of this type must be an AchievementEvent; nothing is shown when its
                // player state has no achievement.
                AchievementEvent achievementEvent = (AchievementEvent) event;

                if (achievementEvent.playerState.achievement != null) {
                    Log.debug("xxx", "onGameEventReceived: " + achievementEvent.playerState.seat + " / "
                            + achievementEvent.playerState.achievement + " / " + event.concernsSeat(this));
                    showAchievement(achievementEvent.playerState.achievement);
                }

            }
        }

        if (event.getEventType() == GameEvent.EventType.INCOMING_CHAT_MSG) {
            if (event.concernsSeat(this)) {
                IncomingChatMessageEvent chatEvent = (IncomingChatMessageEvent) event;
                // Emoticons go through the chain, where the default case passes them to the
                // parent; plain text becomes a chat bubble on this seat.
                if (chatEvent.isEmoticon()) {
                    onChainEventOccurred(new ShowEmoticonEvent(getSeatIndex(), chatEvent.getEmoticon()));
                } else {
                    showChatBubble(chatEvent.message);
                }
                return;
            }
        }

        if (event.getEventType() == GameEvent.EventType.HIDE_EMOTICONS_AND_CHAT) {
            if (event.concernsSeat(this)) {
                // Once the emoticons and chat for this seat close, the avatar's emoticon button is
                // enabled again.
                avatar.enableEmotButton();
                return;
            }
        }

        if (event.getEventType() == GameEvent.EventType.NEW_VIRTUAL_GIFT) {
            if (event.concernsSeat(this)) {
                // The image view is added at once, empty, and GiftImageRequest fills it
                // asynchronously at label height, then showGiftBitmap passes the request on.
                removeGiftView();
                giftView = new ImageView(getContext());
                final VirtualGiftEvent giftEvent = (VirtualGiftEvent) event;
                final GiftAnimationRequest request = new GiftAnimationRequest(giftView, getSeatIndex(), giftEvent.senderSeatIndex, giftEvent.isLastSeat(this));
                new GiftImageRequest(bitmap -> showGiftBitmap(request, bitmap), giftEvent.giftId, metrics.getLabelHeight(), (Activity) getContext()).start();
                // The gift is a square of label-height size, pinned to the right edge and centred
                // vertically.
                LayoutParams giftParams = new LayoutParams(metrics.getLabelHeight(), metrics.getLabelHeight());
                giftParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                addView(giftView, giftParams);
            }
        }

        if (event.getEventType() == GameEvent.EventType.BONUS_CHIP_CLAIM) {
            if (event.concernsSeat(this)) {
                ResultLabelTextView labelTextView = new ResultLabelTextView(getContext(), this, eventSource, getSeatIndex(), -1);

                // Timeline with H = 200: the label fades in and shrinks from 1.1 to 1 over 0–200
                // ms, moves down 76 px (0.38 × 200) from 833 to 1666 ms, and fades out from 1550
                // to 2083 ms.
                final ObjectAnimator puckerAnimator1 = ObjectAnimator.ofFloat(labelTextView, "alpha", 0, 1).setDuration(200);
                puckerAnimator1.setInterpolator(sineOutInterpolator);
                final ObjectAnimator puckerAnimator2 = ObjectAnimator.ofFloat(labelTextView, "scaleX", 1.1f, 1).setDuration(200);
                puckerAnimator2.setInterpolator(backOutInterpolator);
                final ObjectAnimator puckerAnimator3 = ObjectAnimator.ofFloat(labelTextView, "scaleY", 1.1f, 1).setDuration(200);
                puckerAnimator3.setInterpolator(backOutInterpolator);
                final AnimatorSet puckerAnimator = new AnimatorSet();
                puckerAnimator.playTogether(puckerAnimator1, puckerAnimator2, puckerAnimator3);

                final ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(labelTextView, "translationY", 0, metrics.getSeatHeight() * 0.38f).setDuration(833);
                moveAnimator.setInterpolator(sineOutInterpolator);
                moveAnimator.setStartDelay(833);

                final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(labelTextView, "alpha", 1, 0).setDuration(533);
                fadeAnimator.setInterpolator(sineOutInterpolator);
                fadeAnimator.setStartDelay(1550);

                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(puckerAnimator, moveAnimator, fadeAnimator);

                // The set is not started here; it travels in ShowLabelForBonusChipsEvent through
                // the chain to the parent together with the claimed amount.
                onChainEventOccurred(new ShowLabelForBonusChipsEvent(getSeatIndex(), ((BonusChipsClaimEvent) event).getAmount(), animatorSet));

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;

                addView(labelTextView, layoutParams);
                // Takes the label off the event source right after it is added, so it receives no
                // further game events from there.
                eventSource.unRegister(labelTextView);
            }
        }
        if (event.getEventType() == GameEvent.EventType.UPDATE_PLAYER_NAME) {
            if (event.concernsSeat(this)) {
                avatar.setName(((UpdatePlayerNameEvent) event).playerName);
                return;
            }
        }

        // A SIT_IN for this very seat seats the player, animating the sit-in only for the local
        // player, and stores the player id. The early return skips the closing refresh; seatPlayer
        // already hid the sit text.
        if (event.getEventType() == GameEvent.EventType.SIT_IN && event.concernsSeat(this)) {
            SitEvent sitEvent = ((SitEvent) event);
            seatPlayer(sitEvent.playerId, ((SitInEvent) event).playerName, event.concernsMyself());
            seatState = new SeatState(stateSeated, sitEvent.playerId);
            ownSeat = event.concernsMyself();
            return;
        } else {
            // Every other event can only move the state as follows: empty → reserved, reserved →
            // empty, seated → reserved or empty.
            switch (seatState.state) {
                case stateEmpty: {
                    // A SIT_IN by the local player at another seat turns each empty seat into
                    // reserved and hides its sit button.
                    if (event.getEventType() == GameEvent.EventType.SIT_IN && event.concernsMyself()) {
                        seatState = new SeatState(stateReserved);
                        hideSitButton();
                    }
                }
                break;

                case stateReserved: {
                    // A SIT_OUT after which the local player holds no seat returns a reserved seat
                    // to empty and brings the sit button back. Otherwise the seat stays reserved.
                    if (event.getEventType() == GameEvent.EventType.SIT_OUT) {
                        if (!((SitEvent)event).hasMySeat) {
                            replaceAvatarAnimation(false);
                            seatState = new SeatState(stateEmpty);
                        }
                    }
                }
                break;

                case stateSeated: {
                    if (event.getEventType() == GameEvent.EventType.SIT_OUT) {
                        if (event.concernsSeat(this)) {
                            ownSeat = false;
                            // Plays the sit-out sound only when this seat's own player leaves.
                            new BJSound(R.raw.sit_out).play();
                            SitEvent sEvent = (SitEvent) event;
                            // While the local player holds a seat, the freed seat stays reserved,
                            // and replaceAvatarAnimation(true) does not show the sit button.
                            // Otherwise it frees the seat and shows the button.
                            seatState = new SeatState(sEvent.hasMySeat ? stateReserved : stateEmpty);
                            replaceAvatarAnimation(sEvent.hasMySeat);

                            // When the local player is the one leaving, the parent also closes the
                            // emoticons and chat for this seat.
                            if (event.concernsMyself()) {
                                getParentElement().onChainEventOccurred(new HideEmoticonsAndChatEvent(getSeatIndex()));
                            }
                        }
                    }
                }
                break;

                default: {
                    break;
                }
            }
        }

        // The sit text shows only on empty seats; reserved and seated seats hide it and stop the
        // idle indicator.
        if (seatState.state != stateEmpty) {
            hideSitText();
        } else {
            showSitText();
        }

        // Attaching the listener again undoes a DISCONNECT. Clicks and focus are allowed only
        // while the seat is empty.
        sitButton.setOnClickListener(sitClickListener);
        sitButton.setClickable(seatState.state == stateEmpty);
        sitButton.setFocusable(seatState.state == stateEmpty);

    }

    /**
     * Calling removeView with a view that is no longer a child does nothing, so calling this more
     * than once is harmless.
     */
    public final void removeGiftView() {
        if (giftView != null) {
            removeView(giftView);
        }
    }

    public final void showChatBubble(String message) {
        // The last argument is half the seat height.
        ChatBubble bubble = new ChatBubble(getContext(), message, getSeatIndex(), metrics.getSeatHeight() / 2.f);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(bubble, bubbleParams);
        bubble.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread; after 2667 ms the bubble is hidden but stays a child of
        // the seat.
        new Handler().postDelayed(() -> dismissBubble(bubble), 2667);
    }

    @Override
    public void removeSubView(ViewGroup group, TypedGameEventSource eventSource) {
        group.removeView(this);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof GameEventListener) {
                eventSource.unRegister((GameEventListener) getChildAt(i));
            }
            if (getChildAt(i) instanceof ViewGroup) {
                ((ViewGroup) getChildAt(i)).removeAllViews();
            }
        }
        eventSource.unRegister(this);
        removeAllViews();
    }

    /**
     * Hides the sit text, makes the seat visible, loads the avatar and collapses the sit button
     * over 83 ms. Any pending hide animation is cancelled without notifying its listeners before
     * the avatar's sit-in starts, and playAnimation is passed on to it.
     */
    public final void seatPlayer(long playerId, String playerName, boolean playAnimation) {
        hideSitText();
        setVisibility(VISIBLE);

        avatar.loadPlayer(playerId, metrics.getAvatarSize(), playerName);

        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(sitButton, "scaleX", 0).setDuration(83);
        fadeAnimator.setInterpolator(sineOutInterpolator);
        fadeAnimator.start();
        runningAnimators.removeAllListeners();
        for (Animator animator : runningAnimators.getChildAnimations()) {
            animator.cancel();
        }
        runningAnimators.cancel();

        avatar.animateSitIn(playAnimation);
    }

    public final void initViews(TypedGameEventSource source) {
        // The state must exist before any event handler reads it.
        seatState = new SeatState(stateEmpty);
        sitButton = new BitmapScaledButton(getContext());
        // The idle indicator is added before the sit button and text, so it is drawn below them;
        // only the timer, later inserted at index 0, goes lower.
        createIdleIndicator();

        LayoutParams sitButtonLayoutParams = new LayoutParams(0,0);
        sitButtonLayoutParams.gravity = Gravity.CENTER;

        addView(sitButton, sitButtonLayoutParams);
        // Shows the pressed drawable while the button is pressed and the default drawable in every
        // other state; the layout params are passed along with the drawables.
        sitButton.setBackgroundResource(Arrays.asList(
                new ViewState(new int[]{}, R.drawable.sit_down_btn),
                new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.sit_down_btn_pressed)
        ),
                sitButtonLayoutParams
        );

        sitTextView = new BitmapScaledImageView(getContext());
        LayoutParams textLayoutParams = new LayoutParams(0,0);
        textLayoutParams.gravity = Gravity.CENTER;
        sitTextView.setBackgroundResource(R.drawable.sit_text, textLayoutParams);
        // Even though the seat starts empty, the sit text stays hidden until the first event
        // reaches the closing refresh in onGameEventReceived.
        sitTextView.setVisibility(GONE);
        addView(sitTextView);

        createTimerView();
        createBalanceView();
        createAvatar();
        createActionView();
        createReadyView();
        createPlayerActionView();

    }


    /**
     * Each call replays the idle indicator's intro animation, even if the text is already visible.
     */
    public void showSitText() {
        sitTextView.setVisibility(VISIBLE);
        idleIndicator.playIntroAnimation();
    }

    public void hideSitText() {
        idleIndicator.hideIndicator();
        sitTextView.setVisibility(GONE);
    }

    public final void showSitButton() {
        // Mirrors the 83 ms collapse in seatPlayer, restoring scaleX to 1 before showing the sit
        // text.
        ObjectAnimator sitButtonIntroAnimator = ObjectAnimator.ofFloat(sitButton, "scaleX", 1).setDuration(83);
        sitButtonIntroAnimator.setInterpolator(sineOutInterpolator);
        sitButtonIntroAnimator.start();
        showSitText();
    }
}
