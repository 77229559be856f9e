/*
 * Shows a floating money label over one hand of one seat. On a result event it shows a signed,
 * coloured amount, drifts upward and fades out. On a bonus event it prepares a bonus amount,
 * leaves it transparent and hands the bonus animation up the event chain. It handles only its two
 * registered event types and drops any event that does not concern both its seat and its hand.
 * Chain events go straight to the parent passed to the constructor, not through the parent
 * accessors.
 */
package com.brisaro.blackjack.views.ingame.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.BonusAnimEvent;
import com.brisaro.blackjack.events.ingame.ShowLabelForBonusChipsEvent;
import com.brisaro.blackjack.events.ingame.ShowResultLabelEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.StrokedTextView;
import com.brisaro.common.util.FormatMoney;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ResultLabelTextView extends StrokedTextView implements GameEventChainElement, GameEventListener, HandConcernable, SeatConcernable {
    public GameEventChainElement chainParent;
    public final int seatIndex;
    public final int handIndex;

    public ResultLabelTextView(Context context, GameEventChainElement chainParent, TypedGameEventSource typedGameEventSource, int seatIndex, int handIndex) {
        super(context);
        typedGameEventSource.registerForType(this, new ArrayList<GameEvent.EventType>(Arrays.asList(GameEvent.EventType.SHOW_RESULT_LABEL, GameEvent.EventType.ANIMATE_BONUS)));
        this.chainParent = chainParent;
        this.seatIndex = seatIndex;
        this.handIndex = handIndex;
        // The text height is 86% of the cached amount-box image height in pixels, so a 50 px box
        // gives 43 px text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, new BJImage(R.drawable.cards_amount_box_common, getContext()).getSize().height * 0.86F);
    }

    @Override
    public int getHandIndex() {
        return handIndex;
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    @Override
    public GameEventChainElement getParentElement() {
        return null;
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {

    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        chainParent.onChainEventOccurred(event);
    }


    @Override
    public void onGameEventReceived(GameEvent event) {
        // Both checks must pass, so an event for the right hand but another seat is dropped.
        if (!event.concernsHand(this) || !event.concernsSeat(this)) {
            return;
        }

        switch (event.getEventType()) {
            case SHOW_RESULT_LABEL:

                ShowResultLabelEvent resultEvent = (ShowResultLabelEvent) event;
                long resultAmount = resultEvent.resultAmount;
                // A zero result shows nothing and leaves the text, colour and visibility as they
                // were.
                if (resultAmount == 0) {
                    return;
                }

                setupPaints(Color.parseColor(resultAmount > 0 ? "#1cf500" : "#de2053"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, new BJImage(R.drawable.cards_amount_box_common, getContext()).getSize().height * 0.86F);

                // Positive amounts get a plus sign and one colour. Negative amounts get a minus
                // sign in front of the absolute value and another colour, so -250 shows as "-"
                // followed by the formatted 250.
                setText(resultAmount > 0 ? "+" + FormatMoney.format(resultEvent.resultAmount) : "-" + FormatMoney.format(Math.abs(resultEvent.resultAmount)));

                // measure(0, 0) uses unspecified specs, so getMeasuredHeight reflects the new text
                // before layout runs. The upward target is getY minus twice that height.
                measure(0, 0);
                ObjectAnimator translateUp = ObjectAnimator.ofFloat(this, "translationY", getY() - getMeasuredHeight() * 2.0F)
                        .setDuration(resultEvent.clampedAmount);
                ObjectAnimator vanish = ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F)
                        .setDuration((long) (resultEvent.clampedAmount /5.0F));

                // clampedAmount serves as the length in ms, and the fade covers its last fifth.
                // For example, 1000 gives a 1000 ms rise and a 200 ms fade that starts at 800 ms,
                // so both end together.
                vanish.setStartDelay((long) (resultEvent.clampedAmount - resultEvent.clampedAmount / 5.0F));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translateUp, vanish);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The hardware layer is kept only while the animation runs and is dropped
                        // once the label is hidden.
                        setVisibility(GONE);
                        setLayerType(LAYER_TYPE_NONE, null);
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        setVisibility(VISIBLE);
                        // Alpha is reset to 1 because a bonus event or an earlier run can leave it
                        // at 0.
                        setAlpha(1.0f);
                        setLayerType(LAYER_TYPE_HARDWARE, null);
                        super.onAnimationStart(animation);
                    }
                });
                animatorSet.start();
                bringToFront();
                break;
            case ANIMATE_BONUS:
                // This size of 0.82 is set back to 0.86 when SHOW_RESULT_LABEL arrives, so later
                // result labels use the normal size.
                ShowLabelForBonusChipsEvent showLabelForBonusChipsEvent = (ShowLabelForBonusChipsEvent) event;
                long bonusAmount = showLabelForBonusChipsEvent.getBonusAmount();
                setupPaints(getResources().getColor(R.color.level_up_text_color));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, new BJImage(R.drawable.cards_amount_box_common, getContext()).getSize().height * 0.82F);
                setText("+" + FormatMoney.format(bonusAmount));
                // The label is left fully transparent. Nothing in this class raises alpha again
                // until a later result label's animation starts, so the animator set passed up the
                // chain decides how the bonus appears.
                setAlpha(0.0f);
                onChainEventOccurred(new BonusAnimEvent(showLabelForBonusChipsEvent.getAnimatorSet()));
                break;
        }

    }
}
