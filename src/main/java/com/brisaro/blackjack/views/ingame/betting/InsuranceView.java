/*
 * Runs the insurance side bet as an overlay on the table: one stack and one hidden result label
 * per seat, reacting to paid, lost, win and round-change events from an outer source. Events it
 * needs its children to handle are sent through its own DispatchCenter. Chain events from children
 * go upward through onChainEventOccurred to the parent. insurancePaid gates the loss animation per
 * seat. stackPending tracks add-stack events still running per seat. insuranceWon is shared by all
 * seats and read when an add-stack event is forwarded. Subclasses supply layoutBackground and
 * stackViewPos, and the round-change and win handlers dereference stackViewPos.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.dialogs.FixedDeckInGameDialog;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.DispatchCenter;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.RemoveStackAnimEvent;
import com.brisaro.blackjack.events.ingame.AddBetStackEvent;
import com.brisaro.blackjack.events.ingame.InsuranceLostEvent;
import com.brisaro.blackjack.events.ingame.InsurancePaidEvent;
import com.brisaro.blackjack.events.ingame.InsuranceWinEvent;
import com.brisaro.blackjack.events.ingame.LocateResultLabelEvent;
import com.brisaro.blackjack.events.ingame.ShowResultLabelEvent;
import com.brisaro.blackjack.events.ingame.UpdateStackEvent;
import com.brisaro.blackjack.events.ingame.WinningStacksEvent;
import com.brisaro.blackjack.interfaces.EventCompletionListener;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.InsuranceLayout;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.layout.ToParentCoordinates;
import com.brisaro.blackjack.views.ingame.result.ResultLabelTextView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.Arrays;
import java.util.List;

public class InsuranceView extends FrameLayout implements GameEventChainElement, GameEventListener, TypedGameEventSource, InsuranceLayout, GameSubView {
    public final DispatchCenter dispatchCenter = new DispatchCenter();
    public final Context context;
    public final GameEventChainElement parent;
    public final FrameLayout parentLayout;
    public final ResultLabelTextView[] resultLabels;
    /**
     * One per seat, indexed by seat number, and sized from table.seats() like the other per-seat
     * arrays.
     */
    public BetStackView[] stackViews;
    /**
     * True while a forwarded add-stack event for that seat has not completed.
     */
    public boolean[] stackPending;
    /**
     * A single flag for all seats, set by the most recent win, paid or loss event.
     */
    public boolean insuranceWon;
    /**
     * Set when a seat's insurance is paid and cleared on loss or round change. A loss event is
     * ignored unless this is set.
     */
    public boolean[] insurancePaid;

    public InsuranceView(final Context context, FrameLayout parentLayout, GameEventChainElement parent, TypedGameEventSource eventSource, final Table table) {
        super(context);
        this.context = context;
        this.parent = parent;
        this.parentLayout = parentLayout;
        eventSource.registerForType(this, Arrays.asList(GameEvent.EventType.INSURANCE_PAID, GameEvent.EventType.INSURANCE_LOST, GameEvent.EventType.INSURANCE_WIN, GameEvent.EventType.ROUND_CHANGED));
        // The overlay takes the pixel size of the insurance table image, centred horizontally and
        // lowered by 18% of screen height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new BJImage(R.drawable.bj_table_insurance, getContext()).getSize().width, new BJImage(R.drawable.bj_table_insurance, getContext()).getSize().height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentLayout.addView(this, layoutParams);
        setY(ScreenDimension.getInstance(getContext()).height * 0.18f);
        // Called before the stack arrays exist, so an override must not touch stackViews,
        // resultLabels or subclass fields.
        layoutBackground();
        stackViews = new BetStackView[table.seats()];
        resultLabels = new ResultLabelTextView[table.seats()];
        stackPending = new boolean[table.seats()];
        insurancePaid = new boolean[table.seats()];

        for (int seatIndex = 0; seatIndex < table.seats(); seatIndex++) {
            stackViews[seatIndex] = new BetStackView(context, seatIndex, -1, this, this);
            BetStackView betStackView = stackViews[seatIndex];
            addView(betStackView, betStackView.getLayoutParams());
            resultLabels[seatIndex] = new ResultLabelTextView(context, this, this, seatIndex, -1);
            resultLabels[seatIndex].setVisibility(GONE);
        }

        // The long-press deck dialog is wired only in a debuggable build pointed at the
        // development platform server.
        if (CommonApplication.getInstance().debuggable && Constants.REST_SERVER == RestServer.DEVELOPMENT_PLATFORM_SERVER) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    FixedDeckInGameDialog fixedDeckInGameDialog = new FixedDeckInGameDialog(context, table.tableIdentity());
                    fixedDeckInGameDialog.show();
                    return true;
                }
            });
        }
        // Result labels are created here but not added as children. Their placement is handed
        // upward by LocateResultLabelEvent on round change.
        Utilities.applyCameraDistance(this);
    }

    @Override
    public void layoutBackground() {
    }

    @Override
    public PointF stackViewPos(int seatIndex) {
        return null;
    }

    @Override
    public void clearTargets() {
        dispatchCenter.clearTargets();
    }

    @Override
    public void setParentElement(GameEventChainElement element) {

    }

    @Override
    public GameEventChainElement getParentElement() {
        return parent;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        if (event.getEventType() == GameEvent.EventType.ADD_STACK_EVENT) {
            // Marked before forwarding, so the flag covers the whole life of the forwarded event.
            stackPending[((AddBetStackEvent) event).seatIndex] = true;
            // Forwards a copy that carries insuranceWon and a completion listener instead of the
            // child's original event. The completion listener clears the pending flag.
            getParentElement().onChainEventOccurred(new AddBetStackEvent((AddBetStackEvent) event, event.concernsMyself(), insuranceWon, new EventCompletionListener() {
                @Override
                public void onEventStarted(GameEvent event) {
                    // The voice-over plays only for a won insurance on an event that reports
                    // concernsMyself.
                    if (insuranceWon && event.concernsMyself())
                        new BJSound(R.raw.insurance_pays, BJSound.KIND.VOICE_OVER).play();
                }

                @Override
                public void onEventCompleted(GameEvent event) {
                    stackPending[((AddBetStackEvent) event).seatIndex] = false;
                }
            }));
        } else
            getParentElement().onChainEventOccurred(event);
    }

    @Override
    public void onGameEventReceived(final GameEvent gameEvent) {
        if (gameEvent.getEventType() == GameEvent.EventType.INSURANCE_PAID) {
            insuranceWon = false;
            // The paid amount reaches the seat's stack through this view's own dispatch center,
            // not through the outer source.
            dispatchCenter.dispatch(new UpdateStackEvent(((InsurancePaidEvent) gameEvent).paidAmount, ((InsurancePaidEvent) gameEvent).seatIndex, -1, false));
            resultLabels[((InsurancePaidEvent) gameEvent).seatIndex].setVisibility(View.VISIBLE);
            insurancePaid[((InsurancePaidEvent) gameEvent).seatIndex] = true;
        } else if (gameEvent.getEventType() == GameEvent.EventType.INSURANCE_LOST) {
            // Without a recorded payment there is no stack to take away, so the loss is ignored;
            // this also makes a repeated loss for the same seat a no-op.
            if (!insurancePaid[((InsuranceLostEvent) gameEvent).seatIndex])
                return;
            insuranceWon = false;
            // Target is horizontally centred in parentLayout and one stack height above its top
            // edge, converted by ToParentCoordinates between parentLayout and this view.
            Point stackPosition = new Point((parentLayout.getWidth() / 2) - (stackViews[((InsuranceLostEvent) gameEvent).seatIndex].getMeasuredWidth() / 2), -stackViews[((InsuranceLostEvent) gameEvent).seatIndex].getMeasuredHeight());
            ToParentCoordinates coordinates = new ToParentCoordinates(stackPosition, parentLayout, this);
            Animator moveToTableCenterAnimatorY = ObjectAnimator.ofFloat(stackViews[((InsuranceLostEvent) gameEvent).seatIndex], "translationY", coordinates.convertPoint().y);
            Animator moveToTableCenterAnimatorX = ObjectAnimator.ofFloat(stackViews[((InsuranceLostEvent) gameEvent).seatIndex], "translationX", coordinates.convertPoint().x);
            AnimatorSet firstPhase = new AnimatorSet();
            firstPhase.playTogether(moveToTableCenterAnimatorX, moveToTableCenterAnimatorY);
            // The seat's pending flag is passed along with the removal animation and a sound built
            // with id 0.
            boolean animationCompleted = stackPending[((InsuranceLostEvent) gameEvent).seatIndex];
            BJSound sound = new BJSound(0);
            onChainEventOccurred(new RemoveStackAnimEvent(firstPhase, ((InsuranceLostEvent) gameEvent).seatIndex, animationCompleted, sound));

            firstPhase.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The label is dispatched after the animation's start delay, showing
                            // the lost amount negated and passing three times the animation
                            // duration, e.g. 1200 for a 400 ms move.
                            dispatchCenter.dispatch(new ShowResultLabelEvent(-((InsuranceLostEvent) gameEvent).lostAmount, -1, ((InsuranceLostEvent) gameEvent).seatIndex, 3 * animation.getDuration()));
                        }
                    }, animation.getStartDelay());
                    super.onAnimationStart(animation);
                }

            });
            // Cleared right after forwarding, so a later loss event for this seat is ignored.
            insurancePaid[((InsuranceLostEvent) gameEvent).seatIndex] = false;
        } else if (gameEvent.getEventType() == GameEvent.EventType.INSURANCE_WIN) {
            insuranceWon = true;
            // An extra temporary stack holds the winnings next to the seat's own stack.
            final BetStackView stack = new BetStackView(parentLayout.getContext(), ((InsuranceWinEvent) gameEvent).seatIndex, -1, gameEvent.concernsMyself(), this, this, false);
            addView(stack, stack.getLayoutParams());
            // Seat 2 places the extra stack to the right and other seats to the left, by 0.45 ×
            // 1.9 = 0.855 stack widths. A 100 px stack moves it 85.5 px.
            if (((InsuranceWinEvent) gameEvent).seatIndex == 2)
                stack.setX(stackViewPos(((InsuranceWinEvent) gameEvent).seatIndex).x + (stackViews[((InsuranceWinEvent) gameEvent).seatIndex].getMeasuredWidth() * 0.45f) * 1.9f);
            else
                stack.setX(stackViewPos(((InsuranceWinEvent) gameEvent).seatIndex).x - (stackViews[((InsuranceWinEvent) gameEvent).seatIndex].getMeasuredWidth() * 0.45f) * 1.9f);
            stack.setY(stackViewPos(((InsuranceWinEvent) gameEvent).seatIndex).y + (stackViews[((InsuranceWinEvent) gameEvent).seatIndex].getMeasuredHeight() * 0.18f));
            stack.setVisibility(View.GONE);
            // Filled by calling its handler directly while still hidden. It is then unregistered
            // from this dispatch center, so the zero-amount reset on round change does not reach
            // it.
            stack.onGameEventReceived(new UpdateStackEvent(((InsuranceWinEvent) gameEvent).winnings, ((InsuranceWinEvent) gameEvent).seatIndex, -1, false));

            unRegister(stack);
            onChainEventOccurred(new WinningStacksEvent(new View[]{stack, stackViews[((InsuranceWinEvent) gameEvent).seatIndex]}, ((InsuranceWinEvent) gameEvent).seatIndex, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Shown and labelled with the bet amount only once the winning
                            // animation's start delay has passed.
                            stack.setVisibility(View.VISIBLE);
                            dispatchCenter.dispatch(new ShowResultLabelEvent(((InsuranceWinEvent) gameEvent).bet, -1, ((InsuranceWinEvent) gameEvent).seatIndex, 3 * animation.getDuration()));
                        }
                    }, animation.getStartDelay());
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The temporary stack is removed when the winning animation ends, leaving only
                    // the per-seat stacks.
                    InsuranceView.this.removeView(stack);
                    super.onAnimationEnd(animation);
                }
            }, true, gameEvent.concernsMyself()));
        } else if (gameEvent.getEventType() == GameEvent.EventType.ROUND_CHANGED) {
            // Each seat's stack is emptied and moved back to stackViewPos. Its label goes half a
            // stack width left and 30% of a stack height down, is hidden, and is handed upward for
            // placement. The paid flag is cleared, but insuranceWon is left as it was.
            for (int i = 0; i < stackViews.length; i++) {
                dispatchCenter.dispatch(new UpdateStackEvent(0, i, -1, false));
                stackViews[i].setX(stackViewPos(i).x);
                stackViews[i].setY(stackViewPos(i).y);
                resultLabels[i].setX(stackViewPos(i).x - stackViews[i].getMeasuredWidth() / 2);
                resultLabels[i].setY(stackViewPos(i).y + (stackViews[i].getMeasuredHeight() * 0.30f));
                resultLabels[i].setVisibility(GONE);
                onChainEventOccurred(new LocateResultLabelEvent(resultLabels[i], this));
                insurancePaid[i] = false;
            }
        }
    }

    @Override
    public void register(GameEventListener listener) {
        dispatchCenter.register(listener);
    }

    @Override
    public void UnRegisterForTypes(GameEventListener listener, List<GameEvent.EventType> types) {

    }

    @Override
    public void registerForType(GameEventListener listener, List<GameEvent.EventType> types) {
        dispatchCenter.registerForType(listener, types);
    }

    @Override
    public void unRegisterTargetsForEvent(GameEvent.EventType eventType) {

    }

    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource parentEventSource) {
        // Detaches from the parent and empties nested child groups. It then drops its own dispatch
        // targets and leaves the parent's source, so no further events reach this view or its
        // children.
        parent.removeView(this);
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof ViewGroup) {
                ((ViewGroup) this.getChildAt(i)).removeAllViews();
            }
        }
        clearTargets();
        parentEventSource.unRegister(this);
        removeAllViews();
    }

    @Override
    public void unRegister(GameEventListener listener) {
        dispatchCenter.unRegister(listener);
    }
}
