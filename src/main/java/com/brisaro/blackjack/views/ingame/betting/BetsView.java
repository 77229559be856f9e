/*
 * Builds and drives one seat's betting area: a background, a highlight and three stack/amount view
 * pairs placed around a given point. Game events arrive from the bet bar source it registers with
 * in the constructor, and onGameEventReceived turns them into narrower events sent to listeners
 * through its own dispatchCenter. Animation and layout requests go the other way, as chain events
 * passed up to the parent element through onChainEventOccurred. applyBetResponse has to run before
 * createStackView and the amount-box placement, because it sets seatCount and both of them read
 * it.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.DispatchCenter;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.events.animations.RemoveStackAnimEvent;
import com.brisaro.blackjack.events.ingame.AddBetStackEvent;
import com.brisaro.blackjack.events.ingame.AddChipOnStackEvent;
import com.brisaro.blackjack.events.ingame.BetResponseEvent;
import com.brisaro.blackjack.events.ingame.BetViewAction;
import com.brisaro.blackjack.events.ingame.BettingPermittedEvent;
import com.brisaro.blackjack.events.ingame.BettingRoundFinished;
import com.brisaro.blackjack.events.ingame.ClearEvent;
import com.brisaro.blackjack.events.ingame.HideBetLabelEvent;
import com.brisaro.blackjack.events.ingame.LocateResultLabelEvent;
import com.brisaro.blackjack.events.ingame.RoundResultEvent;
import com.brisaro.blackjack.events.ingame.ShowBetLabel;
import com.brisaro.blackjack.events.ingame.ShowResultLabelEvent;
import com.brisaro.blackjack.events.ingame.ShowTutorialBetBarRequest;
import com.brisaro.blackjack.events.ingame.StackViewAction;
import com.brisaro.blackjack.events.ingame.UpdateBetLabel;
import com.brisaro.blackjack.events.ingame.UpdateStackEvent;
import com.brisaro.blackjack.events.ingame.WinningStacksEvent;
import com.brisaro.blackjack.interfaces.BetViewBackground;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.ResultSound;
import com.brisaro.blackjack.models.TutorialStep;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.layout.BetsAlignment;
import com.brisaro.blackjack.views.ingame.layout.ToParentCoordinates;
import com.brisaro.blackjack.views.ingame.metrics.BetViewMetrics;
import com.brisaro.blackjack.views.ingame.result.ResultLabelTextView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BetsView extends GameEventChainFrameLayout implements View.OnClickListener,SeatConcernable,TypedGameEventSource, BetViewBackground, GameSubView {

    @Override
    public void unRegisterTargetsForEvent(GameEvent.EventType eventType) {
    }

    /**
     * Indexed by hand, 0 to 2, and kept in step with stackViews, so amountViews[i] is always
     * placed beside stackViews[i].
     */
    public final BettedUserAmountView[] amountViews = new BettedUserAmountView[3];
    public BetStackView[] stackViews = new BetStackView[3];
    public DispatchCenter dispatchCenter = new DispatchCenter();

    /**
     * Picked by seat index in the constructor, so seat 0 gets the right-hand highlight and seat 2
     * the left-hand one.
     */
    public int[] highlightBackgrounds = {R.drawable.bet_box_right_highlight,R.drawable.bet_box_center_highlight,R.drawable.bet_box_left_highlight};
    public final BetViewMetrics metrics;
    public final int seatIndex;
    /**
     * Holds the number of non-zero bets from the latest bet response. It decides how the stacks
     * are aligned and which amount box sits on the left.
     */
    public int seatCount;

    /**
     * Set when a surrender or a win creates an extra stack. While it is true, stacks added through
     * ADD_STACK_EVENT are hidden. A bet response or the end of a betting round clears it.
     */
    public boolean roundResulted;

    /**
     * Children are added in a fixed order: background, highlight, then stack 0, amount 0, stack 1
     * and so on. createStackView counts on that order when it picks an insertion index.
     */
    public BetsView(Context context,int pIndex,TypedGameEventSource betBarView, GameEventChainElement chainElement, PointF betViewCoordinates) {
        super(context);
        betBarView.registerForType(this,new ArrayList<>(Arrays.asList(EventType.BET_PERMITTED,EventType.BETTING_ROUND_FINISHED,EventType.CLEAR_BETS_ACTION,EventType.SHOW_BETBAR_TUTORIAL_REQUEST,EventType.SIT_OUT,EventType.ME_PLAYING_EVENT,EventType.ME_FUTURE_PLAYING_EVENT,EventType.BET_RESPONSE,EventType.ROUND_CHANGED,EventType.ROUND_RESULT)));
        this.seatIndex = pIndex;
        metrics = new BetViewMetrics(getContext());
        setParentElement(chainElement);
        setClipChildren(false);
        setOnClickListener(this);
        setLayoutParams(new LayoutParams(metrics.largerInset(), metrics.largeInset()));
        // Centres the view horizontally on the given point. The vertical lift is 70% of largeInset
        // for seat 1 and 75% for other seats, so with a largeInset of 100 seat 1 sits 70 pixels
        // above the point.
        setX(betViewCoordinates.x - metrics.largerInset() /2);
        setY(betViewCoordinates.y - metrics.largeInset() * (pIndex == 1 ? 0.7f: 0.75f));
        BitmapScaledImageView backgroundView = new BitmapScaledImageView(getContext());
        LayoutParams lp = new LayoutParams(0,0);
        lp.gravity = Gravity.CENTER;
        backgroundView.setBackgroundResource(betViewBackground(pIndex), lp);
        addView(backgroundView,lp);
        BetAreaHighLightView betAreaHighLightView  = new BetAreaHighLightView(getContext(), pIndex,betBarView);
        LayoutParams lp2 = new LayoutParams(0,0);
        lp2.gravity = Gravity.CENTER;
        betAreaHighLightView.setBackgroundResource(highlightBackgrounds[pIndex],lp2);
        addView(betAreaHighLightView,lp2);

        // After this loop the view holds eight children, since each hand adds a stack and then its
        // amount view.
        for (int i = 0; i < 3; i++) {
            stackViews[i] = new BetStackView(context,pIndex,i,this,this);
            addView(stackViews[i],stackViews[i].getLayoutParams());
            LayoutParams layoutParams = new LayoutParams(0,0);
            amountViews[i] = new BettedUserAmountView(getContext(), layoutParams, pIndex, i, this, this);
            addView(amountViews[i],layoutParams);
        }
        Utilities.applyCameraDistance(this);
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    @Override
    public void clearTargets() {
        dispatchCenter.clearTargets();
    }

    /**
     * Matches on seat index alone.
     */
    public final boolean isForThisSeat(SeatConcernable e) {
        return e.getSeatIndex() == this.seatIndex;
    }

    /**
     * Seats 0 and 1 shift to the left (-1) and seat 2 shifts to the right (+1). When fewer than
     * two hands are concerned the shift shrinks to about 0.54 (1/1.85) in the same direction.
     */
    public final float getSeatOffsetFactor(int totalConcernedHands) {
        float direction = getSeatIndex() < 2 ? -1 : 1;
        return totalConcernedHands > 1 ? direction : direction / 1.85f;
    }

    /**
     * Aligns every stack whose hand is not yet resulted inside this view's bounds, based on how
     * many bets are non-zero. It then brings the amount views above their stacks and stores that
     * count in seatCount.
     */
    public final void applyBetResponse(BetResponseEvent betResponseEvent) {
        Rect bounds = new Rect();
        getDrawingRect(bounds);
        BetsAlignment betsAlignment = new BetsAlignment(bounds, betResponseEvent.countNonZeroBets());
        for (int b = 0; b < stackViews.length; b++) {
            BetStackView stack = stackViews[b];
            if (!betResponseEvent.results[b].isResulted()) {
                Rect stackBounds = new Rect();
                stack.getDrawingRect(stackBounds);
                stack.setX(betsAlignment.positionOf(stackBounds, b).x);
                stack.setY(betsAlignment.positionOf(stackBounds, b).y);
                // Raising stacks 0 and 2 puts both outer stacks above the middle one.
                if (b % 2 == 0) stack.bringToFront();
                amountViews[b].bringToFront();
            }
        }
        // With a single bet, amount box 0 sits just right of stack 0 and is centred on it
        // vertically.
        if (betResponseEvent.countNonZeroBets() == 1) {
            Rect rect = new Rect();
            stackViews[0].getDrawingRect(rect);
            amountViews[0].setX(stackViews[0].getX() + rect.width());
            amountViews[0].setY(stackViews[0].getY() + rect.height() / 2 - amountViews[seatIndex].getLayoutParams().height / 2);
            amountViews[0].bringToFront();
        }
        seatCount = betResponseEvent.countNonZeroBets();
    }

    /**
     * Example with a stack at x 200 and width 100: a lone or middle stack gets its label at 150,
     * hand 0 at 205 and hand 2 at 130. Any other index falls through to the origin.
     */
    public final PointF computeLabelPosition(BetStackView stack, int index, int stackCount) {
        if (stackCount == 1 || index == 1)
            return new PointF(stack.getX() - stack.getMeasuredWidth() / 2, stack.getY());
        else if (index == 0)
            return new PointF(stack.getX() + stack.getMeasuredWidth() * .05f , stack.getY());
        else if (index == 2)
            return new PointF(stack.getX() - stack.getMeasuredWidth() * 0.7f , stack.getY());

        return new PointF(0, 0);
    }


    /**
     * Slides a hand's stack toward the top centre of the screen in 366 ms. The set is not started
     * here; it travels up the chain inside a RemoveStackAnimEvent, and the stack is set to GONE
     * when the set ends.
     */
    public final void removeStackAnimated(final int handIndex,final boolean isFinal,final int resultCount,BJSound sound) {
        // Expects the context to be an Activity whose content view's first child is a FrameLayout;
        // otherwise one of these casts throws.
        FrameLayout rootView = (FrameLayout) ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getChildAt(0);


        // The target point is the root's horizontal centre less half the stack width, and half the
        // stack height above the root's top edge. It is converted into this view's coordinates.
        ToParentCoordinates l = new ToParentCoordinates(new Point(rootView.getWidth() / 2 - stackViews[handIndex].getMeasuredWidth()/2, -stackViews[handIndex].getHeight() / 2), rootView, this);
        Animator binAnimatorX = ObjectAnimator.ofFloat(stackViews[handIndex], "translationX", l.convertPoint().x).setDuration(366);
        Animator binAnimatorY = ObjectAnimator.ofFloat(stackViews[handIndex], "translationY", l.convertPoint().y).setDuration(366);
        binAnimatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // As the move starts, the bet is shown as a loss, so a bet of 50 produces a label
                // of -50 that appears alongside the removal.
                showResultLabelFor(BetsView.this,stackViews[handIndex], handIndex, stackViews[handIndex].getBet() * -1, resultCount, animation.getDuration());
                dispatchCenter.dispatch(new HideBetLabelEvent(handIndex));
                super.onAnimationStart(animation);
            }
        });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(binAnimatorX,binAnimatorY);
        animatorSet.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Drops every listener on the set, this one included, when it is cancelled.
                animation.removeAllListeners();
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stackViews[handIndex].setVisibility(GONE);
            }
        });
        onChainEventOccurred(new RemoveStackAnimEvent(animatorSet,getSeatIndex(),isFinal,sound));
    }

    public static void showResultLabelFor(BetsView betsView,BetStackView stackView,int handIndex,long delta,int resultCount,long duration) {
        betsView.showResultLabel(stackView, handIndex, delta, resultCount, duration);
    }

    /**
     * Places a new result label by its hand position and hands it up the chain so the parent can
     * attach it. It then dispatches the amount with three times the delay, so 366 becomes 1098. A
     * negative delay is clamped to zero first.
     */
    public final void showResultLabel(BetStackView stack, int handIndex, long amount, int stackCount,long delay) {
        if (delay < 0) delay = 0;
        final ResultLabelTextView resultLabelTextView = new ResultLabelTextView(getContext(), this,this, getSeatIndex(),handIndex);
        resultLabelTextView.setX(computeLabelPosition(stack, handIndex, stackCount).x);
        resultLabelTextView.setY(computeLabelPosition(stack, handIndex, stackCount).y);
        resultLabelTextView.bringToFront();
        onChainEventOccurred(new LocateResultLabelEvent(resultLabelTextView,this));

        dispatchCenter.dispatch(new ShowResultLabelEvent(amount, handIndex, getSeatIndex(),delay * 3));
        // Runs right after the single dispatch, so later events on this seat are not sent to the
        // label through dispatchCenter.
        dispatchCenter.unRegister(resultLabelTextView);
    }

    /**
     * Sends the given stacks up as a WinningStacksEvent along with a listener. When the animation
     * starts, result labels appear after its start delay; when it ends, a second view, which is
     * the extra stack from createStackView, is removed from this layout.
     */
    public final void showWinningStacks(final BetStackView[] views, final long[] amounts, final int handIndex, boolean animateStack, final int stackCount,BJSound sound,boolean addStackOnCreation) {
        onChainEventOccurred(new WinningStacksEvent(views, getSeatIndex(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (views.length > 1)
                    BetsView.this.removeView(views[1]);

                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                // The post waits for the animation's start delay, so the labels show up when the
                // stacks actually start moving.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < amounts.length; i++) {
                            // Zero amounts get no label, so the extra win stack passed with 0 adds
                            // no second label.
                            if(amounts[i] > 0)
                                showResultLabelFor(BetsView.this,views[i],handIndex,amounts[i],stackCount,animation.getDuration());
                        }
                        dispatchCenter.dispatch(new HideBetLabelEvent(handIndex));

                    }
                }, animation.getStartDelay());

                super.onAnimationStart(animation);
            }
        }, animateStack,sound,addStackOnCreation));
    }

    /**
     * Builds an extra stack holding delta and places it relative to the hand's aligned slot. It is
     * shifted sideways by getSeatOffsetFactor times 1.6 stack widths and down by 20% of the stack
     * height, so with a width of 100 at seat 0 it moves -160 for two winning hands and about -86
     * for one.
     */
    public final BetStackView createStackView(int handIndex,long delta,int countWinningHands) {
        BetStackView stackView = new BetStackView(getContext(),getSeatIndex(), handIndex, this,this,true);
        // With eight children the insertion index is 7 for even hands and 6 for odd ones, so the
        // new stack sits under the last one or two children.
        addView(stackView, getChildCount() - 1 - handIndex % 2, stackView.getLayoutParams());
        Rect bounds = new Rect();
        getDrawingRect(bounds);
        BetsAlignment betAlignment = new BetsAlignment(bounds, seatCount);
        Rect stackBounds = new Rect();
        stackViews[handIndex].getDrawingRect(stackBounds);
        stackView.setX(betAlignment.positionOf(stackBounds, handIndex).x + getSeatOffsetFactor(countWinningHands) * stackViews[handIndex].getMeasuredWidth() * 1.6f);
        stackView.setY(betAlignment.positionOf(stackBounds,handIndex).y + stackViews[handIndex].getMeasuredHeight() * .2f);
        // Given straight to the new stack rather than dispatched, so only it takes the amount. It
        // is then unregistered from this view's dispatch.
        stackView.onGameEventReceived(new UpdateStackEvent(delta, getSeatIndex(),handIndex,false));
        unRegister(stackView);
        return stackView;
    }

    /**
     * STACK_VIEW_ACTION moves a hand's amount box next to its stack and passes a fresh
     * StackViewAction on to listeners. ADD_STACK_EVENT hides the stack while roundResulted is set
     * and sends the flag upward. Every other event goes straight to the parent chain.
     */
    @Override
    public void onChainEventOccurred(GameEvent event) {
        if (event.getEventType() == EventType.STACK_VIEW_ACTION) {
            Rect rect = new Rect();
            stackViews[((StackViewAction)event).handIndex].getDrawingRect(rect);
            // The last stack in the row, hand 2 of three or hand 1 of two, puts its box on the
            // left using the left background. Any other stack puts its box on the right.
            if ((((StackViewAction)event).handIndex == 2 && seatCount == 3) || (((StackViewAction)event).handIndex == 1 && seatCount == 2)) {
                amountViews[((StackViewAction)event).handIndex].setX(stackViews[((StackViewAction)event).handIndex].getX() - amountViews[((StackViewAction)event).handIndex].getMeasuredWidth());
                amountViews[((StackViewAction)event).handIndex].setBackgroundResource(R.drawable.bet_amount_box_left);
            } else {
                amountViews[((StackViewAction)event).handIndex].setX(stackViews[((StackViewAction)event).handIndex].getX() + rect.width());
                amountViews[((StackViewAction)event).handIndex].setBackgroundResource(R.drawable.bet_amount_box_rght);
            }
            // Centres the box on the stack vertically: the stack's y plus half the stack height,
            // minus half the box height.
            amountViews[((StackViewAction)event).handIndex].setY(stackViews[((StackViewAction)event).handIndex].getY() + rect.height() / 2 - amountViews[((StackViewAction)event).handIndex].getMeasuredHeight() / 2);
            amountViews[((StackViewAction)event).handIndex].bringToFront();
            dispatchCenter.dispatch(new StackViewAction(((StackViewAction)event).handIndex,this.seatIndex));
        } else if (event.getEventType() == EventType.ADD_STACK_EVENT){
            if (roundResulted)
                ((AddBetStackEvent)event).stackView.setVisibility(GONE);

            // The parent receives a rebuilt event that carries roundResulted.
            super.onChainEventOccurred(new AddBetStackEvent((AddBetStackEvent) event,roundResulted));
        }   else
            super.onChainEventOccurred(event);
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the area travels up the chain as a BetViewAction for this seat.
        onChainEventOccurred(new BetViewAction(this.seatIndex));
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        switch (event.getEventType()) {
            case BET_RESPONSE: {
                if (event.concernsSeat(this)) {
                    roundResulted = false;
                    BetResponseEvent betResponseEvent = (BetResponseEvent) event;
                    // Read before applyBetResponse, because that call overwrites seatCount.
                    int previousSeatCount = seatCount;
                    applyBetResponse(betResponseEvent);
                    // Sends one label update for each hand index. The flag is true only while the
                    // server state is BETTING.
                    for (int b = 0; b < betResponseEvent.handIndexes.length; b++)
                        dispatchCenter.dispatch(new UpdateBetLabel(betResponseEvent.betAmounts[b],b, (betResponseEvent.state == State.BETTING ? true : false)));

                    // A positive chip count adds chips to stack 0 only and skips the per-hand
                    // stack updates.
                    if (betResponseEvent.chips > 0)
                        dispatchCenter.dispatch(new AddChipOnStackEvent(betResponseEvent.chips,betResponseEvent.betAmounts[0],getSeatIndex(),0));
                    else {
                        for (int b = 0; b < betResponseEvent.handIndexes.length; b++)  {
                            RoundResult result = betResponseEvent.results[b];
                            // Hands marked IGNORE_RESULT or RESULTED keep their stacks unchanged.
                            if (result != RoundResult.IGNORE_RESULT && result != RoundResult.RESULTED) {
                                dispatchCenter.dispatch(new UpdateStackEvent(betResponseEvent.betAmounts[b], getSeatIndex(), b, betResponseEvent.wins[b]));
                            }
                        }
                    }

                    // Labels are hidden only when the number of bets grows from at least one, for
                    // example from 1 to 2. A first response, where the earlier count is 0, never
                    // hides them.
                    if (previousSeatCount >= 1 && betResponseEvent.countNonZeroBets() > previousSeatCount)
                        dispatchCenter.dispatch(new HideBetLabelEvent());

                    // A final response leaves each stack's interactive state as it was.
                    for (BetStackView view : stackViews)
                        if (!betResponseEvent.isFinal)
                            view.setInteractive(true);
                }
            } break;
            // Brings back stacks hidden by earlier removal animations or RESULTED hands.
            case ROUND_CHANGED: {
                for (BetStackView betStackView : stackViews)
                    betStackView.setVisibility(VISIBLE);
            } break;
            case BET_PERMITTED: {
                for (BetStackView betStackView : stackViews)
                    betStackView.setInteractive(!((BettingPermittedEvent)event).isPermitted);
            } break;
            // When the seat sits out, all three stacks are set to zero and the bet labels are
            // hidden.
            case SIT_OUT: {
                if (event.concernsSeat(this)) {
                    for (int i = 0; i < stackViews.length; i++)
                        dispatchCenter.dispatch(new UpdateStackEvent(0,getSeatIndex(),i,false));

                    dispatchCenter.dispatch(new HideBetLabelEvent());
                }
            } break;
            // Hides the labels before sending the clear to listeners.
            case CLEAR_BETS_ACTION: {
                if (event.concernsSeat(this)) {
                    dispatchCenter.dispatch(new HideBetLabelEvent());
                    dispatchCenter.dispatch(new ClearEvent(getSeatIndex()));
                }
            } break;
            case ME_FUTURE_PLAYING_EVENT: {
                if (isForThisSeat(((SeatConcernable)event))) dispatchCenter.dispatch(new ShowBetLabel(0));
            } break;
            case ME_PLAYING_EVENT: {
                if (isForThisSeat(((SeatConcernable)event))) dispatchCenter.dispatch(new HideBetLabelEvent(-1));
            } break;
            // The delayed hide is sent only when concernsSeat2 is false, but the flag is cleared
            // for every seat.
            case BETTING_ROUND_FINISHED: {
                if (!((BettingRoundFinished)event).concernsSeat2(this))
                    dispatchCenter.dispatch(new HideBetLabelEvent(1300L));
                roundResulted = false;
            } break;
            // Walks the hands up to totalDelta(). Losses animate away; a surrender shows the
            // returned amount on a new stack and then removes the original; a push relabels the
            // original stack with its own bet; a positive delta adds a stack holding the winnings.
            // A hand that holds no result but is marked RESULTED is hidden.
            case ROUND_RESULT: {
                if (!event.concernsSeat(this))
                    return;

                for (int x = 0; x < ((RoundResultEvent)event).totalDelta(); x++) {
                        if (((RoundResultEvent)event).results[x].containsResult()) {
                            // Other players' results use BJSound(0). This device's own results use
                            // the sound picked for the result.
                            BJSound sound = !event.concernsMyself() ? new BJSound(0) : new ResultSound(((RoundResultEvent)event).results[x]).sound();
                            if (((RoundResultEvent)event).results[x].isLoseResult()) {
                                removeStackAnimated(x, false, ((RoundResultEvent)event).countResults(),sound);
                            }
                            else if (((RoundResultEvent)event).results[x] == RoundResult.SURRENDER) {
                                roundResulted = true;
                                //Show result amount below lost stack
                                BetStackView stackView = createStackView(x, Math.abs(((RoundResultEvent)event).handsDelta.forIndex(x)), 1);
                                showWinningStacks(new BetStackView[]{stackView},
                                        new long[]{Math.abs(((RoundResultEvent)event).handsDelta.forIndex(x))}, x, true, 1,sound,event.concernsMyself());

                                // Only this removal is passed isFinal set to true.
                                removeStackAnimated(x, true, ((RoundResultEvent)event).countResults(),sound);
                            }
                            else if (((RoundResultEvent)event).results[x] == RoundResult.PUSH) {
                                showWinningStacks(new BetStackView[]{stackViews[x]}, new long[]{stackViews[x].getBet()},x, false, ((RoundResultEvent)event).countResults(),sound,event.concernsMyself());}
                            else if (((RoundResultEvent)event).handsDelta.forIndex(x) > 0) {
                                roundResulted = true;
                                BetStackView winStackView = createStackView(x,((RoundResultEvent)event).absDeltaAt(x),((RoundResultEvent)event).countWinningResults());
                                // Example: a bet of 50 with a delta of 50 labels the original
                                // stack 100 and the new stack 0, so a single label appears, and
                                // the new stack is removed when the animation ends.
                                showWinningStacks(new BetStackView[]{stackViews[x], winStackView},
                                        new long[]{stackViews[x].getBet() + Math.abs(((RoundResultEvent)event).handsDelta.forIndex(x)), 0}, x, true, ((RoundResultEvent)event).countResults(), sound, event.concernsMyself());
                            }
                        }
                    else if (((RoundResultEvent)event).results[x] == RoundResult.RESULTED)
                        stackViews[x].setVisibility(GONE);

                }
                // This case calls super itself and returns, so the call below the switch does not
                // run a second time.
                super.onGameEventReceived(event);
            } return;
            case SHOW_BETBAR_TUTORIAL_REQUEST: {
                if (event.concernsSeat(this)) {
                    // At the chip-table tutorial step, the bet bar appears 20% of the width to the
                    // right of this view's left edge and 15% of the height above its top.
                    if (((ShowTutorialBetBarRequest)event).step == TutorialStep.CHIP_TABLE)
                        ((ShowTutorialBetBarRequest)event).betBarView.showAt(new PointF(this.getX() + this.getWidth() * 0.2f,this.getY() - this.getHeight() * 0.15f));
                }
            } break;
        }
        super.onGameEventReceived(event);
    }

    @Override
    public void register(GameEventListener target) {
        // Listeners added here receive every event sent through dispatchCenter.
        dispatchCenter.register(target);
    }

    @Override
    public void registerForType(GameEventListener target,List<EventType> eventTypes) {
        dispatchCenter.registerForType(target, eventTypes);

    }

    @Override
    public void UnRegisterForTypes(GameEventListener target, List<EventType> eventTypes) {

    }

    @Override
    public void unRegister(GameEventListener target) {
        dispatchCenter.unRegister(target);
    }

    @Override
    public int betViewBackground(int seatIndex) {
        return 0;
    }

    /**
     * Detaches this view and unregisters it, its children and their direct children from the bet
     * bar. It empties the nested groups and then removes its own children. The walk goes only two
     * levels deep.
     */
    @Override
    public void removeSubView(ViewGroup rootView, TypedGameEventSource betBarView) {
        rootView.removeView(this);
        betBarView.unRegister(this);
        clearTargets();

        for (int k = 0; k < getChildCount(); k++) {
            if (getChildAt(k) instanceof GameEventListener)
                betBarView.unRegister((GameEventListener) getChildAt(k));

            if (getChildAt(k) instanceof ViewGroup) {
                for (int l = 0; l < ((ViewGroup) getChildAt(k)).getChildCount(); l++) {
                    if (((ViewGroup) getChildAt(k)).getChildAt(l) instanceof GameEventListener)
                        betBarView.unRegister((GameEventListener) ((ViewGroup) getChildAt(k)).getChildAt(l));

                }
                ((ViewGroup) getChildAt(k)).removeAllViews();
            }
        }

        removeAllViews();
    }
}
