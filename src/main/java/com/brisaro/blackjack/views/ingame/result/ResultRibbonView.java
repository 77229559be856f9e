/*
 * Shows a result ribbon for one hand. A ribbon-update event stretches it open from its left edge,
 * and a hide event collapses it to zero width. It does not run the stretch itself: it builds the
 * animator set and sends it up the chain with the hand index, the round result and the event's
 * concernsMyself flag.
 */
package com.brisaro.blackjack.views.ingame.result;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainTextView;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.RibbonScoreLabelUpdateEvent;
import com.brisaro.blackjack.events.ingame.ShowRibbonAnimEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ResultRibbonView extends GameEventChainTextView implements HandConcernable {
    public final int handIndex;

    public ResultRibbonView(Context context, GameEventChainElement parent, TypedGameEventSource typedGameEventSource, int handIndex) {
        super(context);
        this.handIndex = handIndex;
        setParentElement(parent);
        typedGameEventSource.registerForType(this, new ArrayList<GameEvent.EventType>(Arrays.asList(GameEvent.EventType.RIBBON_LABEL_UPDATE, GameEvent.EventType.HIDE_RIBBON_EVENT)));
        setBackgroundResource(R.drawable.result_ribbon);
        setGravity(Gravity.CENTER);
        // The ribbon starts collapsed to zero width, so it stays hidden until an update animation
        // runs.
        setScaleX(0.0F);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, new BJImage(R.drawable.cards_amount_box_common, getContext()).getSize().height * 0.53F);
    }

    @Override
    public int getHandIndex() {
        return handIndex;
    }

    @Override
    public void onGameEventReceived(GameEvent event) {

        if (!event.concernsHand(this)) {
            return;
        }

        // Hiding is instant. Any event type other than hide is treated as a score update.
        if (event.getEventType() == GameEvent.EventType.HIDE_RIBBON_EVENT) {
            setScaleX(0.0F);
            return;
        }
        RibbonScoreLabelUpdateEvent ribbonScoreLabelUpdateEvent = (RibbonScoreLabelUpdateEvent) event;

        // A surrender result leaves the ribbon untouched, so it stays collapsed if it was hidden.
        if (ribbonScoreLabelUpdateEvent.roundResult == RoundResult.SURRENDER) {
            return;
        }

        // A pivot at the left edge makes the horizontal stretch grow rightward.
        setPivotX(0.0F);
        // Height and width both target the reciprocal of scoreAmount, so 2 gives 0.5. The height
        // jumps at once, while the width is left to the chained animator.
        ObjectAnimator.ofFloat(this, "scaleY", 1.0F / ribbonScoreLabelUpdateEvent.scoreAmount).setDuration(0L).start();
        setText(ribbonScoreLabelUpdateEvent.roundResult.ribbonText());
        setTextColor(ribbonScoreLabelUpdateEvent.roundResult.textColor());

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0F / ribbonScoreLabelUpdateEvent.scoreAmount);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX);
        parentElement.onChainEventOccurred(new ShowRibbonAnimEvent(animatorSet, handIndex, ribbonScoreLabelUpdateEvent.roundResult, event.concernsMyself()));
    }
}
