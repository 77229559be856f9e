/*
 * Shows one hand's bet amount as a formatted label that appears and hides in response to game
 * events. It registers with the given event source for update, hide, show and stack-view events,
 * and it ignores any event whose concernsHand check fails for this view's hand. A single handler
 * holds the pending hide task, and each new schedule cancels the previous one. lastBetAmount
 * carries the last updated amount from one event to the next. It decides whether an update should
 * reshow the label and what a stack-view action displays.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainTextView;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.HideBetLabelEvent;
import com.brisaro.blackjack.events.ingame.UpdateBetLabel;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.common.util.FormatMoney;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BettedUserAmountView extends GameEventChainTextView implements HandConcernable {
    /**
     * Milliseconds that a label shown by showAndAutoHide stays up. It is static, so one value
     * serves every instance.
     */
    public static long autoHideDelay = 3000;
    public int handIndex;
    public final Handler handler = new Handler();
    /**
     * Amount from the previous UPDATE_BET_LABEL. It is compared before being overwritten and
     * replayed on STACK_VIEW_ACTION.
     */
    public long lastBetAmount;


    public BettedUserAmountView(Context context, ViewGroup.LayoutParams params, int seatIndex, int handIndex, TypedGameEventSource dispatchCenter, GameEventChainElement parent) {
        super(context);
        setParentElement(parent);
        dispatchCenter.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.UPDATE_BET_LABEL, GameEvent.EventType.HIDE_BET_LABEL, GameEvent.EventType.SHOW_BET_LABEL, GameEvent.EventType.STACK_VIEW_ACTION)));
        setBackgroundResource(R.drawable.bet_amount_box_rght, params);

        this.handIndex = handIndex;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // With a 100 px height this gives left padding 22, right padding 10 and a text size of 67
        // px (unit 0 is pixels).
        int paddingLeft = (int) (params.height * 0.22f);
        int paddingRight = (int) (params.height * 0.1f);
        setPadding(paddingLeft, 0, paddingRight, 0);
        setTextSize(0, params.height * 0.67f);
        // The view starts hidden: the hide is posted with no delay and runs on the handler's next
        // pass.
        scheduleHide(0);
    }

    public final void scheduleHide(long delay) {
        // Clears any pending hide or auto-hide, so only the newest schedule takes effect.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, delay);
    }

    public final void clearAmount() {
        setText("");
        scheduleHide(0);
    }

    public final void show() {
        setVisibility(View.VISIBLE);
    }

    public final void showAndAutoHide() {
        // Returning early when already visible leaves a label that is already on screen with its
        // current timer.
        if (getVisibility() == VISIBLE)
            return;
        setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After autoHideDelay this hands off to scheduleHide, which also cancels anything
                // posted in the meantime.
                scheduleHide(0);
            }
        }, autoHideDelay);
    }

    @Override
    public int getHandIndex() {
        return handIndex;
    }

    public final void showOnUpdate(UpdateBetLabel updateBetLabel) {
        // This runs before lastBetAmount is updated, so it compares against the previous amount:
        // 50 followed by 50 leaves visibility unchanged.
        if (updateBetLabel.amount == lastBetAmount) {
            return;
        }
        if (updateBetLabel.highlighted) {
            show();
        }
    }

    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        // Events for other hands are dropped before any type check.
        if (!gameEvent.concernsHand(this))
            return;
        if (gameEvent.getEventType() == GameEvent.EventType.UPDATE_BET_LABEL) {
            UpdateBetLabel updateBetLabel = (UpdateBetLabel) gameEvent;
            if (updateBetLabel.amount > 0) {
                setText(FormatMoney.format(updateBetLabel.amount));
                if (updateBetLabel.highlighted) {
                    showOnUpdate(updateBetLabel);
                }
            } else {
                // A zero or negative amount clears the label only if a bet was recorded before, so
                // repeated zeros don't keep rescheduling the hide.
                if (lastBetAmount != 0) {
                    clearAmount();
                }
            }
            lastBetAmount = updateBetLabel.amount;
        } else if (gameEvent.getEventType() == GameEvent.EventType.STACK_VIEW_ACTION
                && lastBetAmount > 0) {
            // Replays the last positive amount briefly. This branch is skipped while no bet is
            // recorded.
            setText(FormatMoney.format(lastBetAmount));
            showAndAutoHide();
        } else if (gameEvent.getEventType() == GameEvent.EventType.HIDE_BET_LABEL) {
            scheduleHide(((HideBetLabelEvent) gameEvent).betAmount);
        } else if (gameEvent.getEventType() == GameEvent.EventType.SHOW_BET_LABEL) {
            show();
        }
    }
}
