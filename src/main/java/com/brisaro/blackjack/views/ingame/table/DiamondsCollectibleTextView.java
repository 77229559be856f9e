/*
 * Text view that shows a diamond count in the game font. It builds a short count-up animation for
 * a collection event but does not start it, driving the number through a wrapper with a maximum
 * value.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;

import com.brisaro.blackjack.events.ingame.UpdateCollectedDiamondsEvent;
import com.brisaro.blackjack.interfaces.BlackjackCommonFontedTextView;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTextViewWithMaxValueAnimation;

public class DiamondsCollectibleTextView extends MyTextView
{
    public WrapperForTextViewWithMaxValueAnimation valueAnimationWrapper;

    public DiamondsCollectibleTextView(Context context)
    {
        super(context);
        setText("");
        valueAnimationWrapper = new WrapperForTextViewWithMaxValueAnimation(this);
        new BlackjackCommonFontedTextView.BlackJackFont().applyFont(this);
    }

    /**
     * Returns a set with a single 333 ms animation from event.collectedAmount to
     * event.diamondTotal, and the caller starts it. Example: collectedAmount 5 and diamondTotal
     * 120 show 5 at once, then count up to 120.
     */
    public AnimatorSet buildCollectAnimation(UpdateCollectedDiamondsEvent event)
    {
        // The maximum comes from diamondBalance, a different field from the diamondTotal end
        // value.
        valueAnimationWrapper.setMaxValue(event.diamondBalance);
        ObjectAnimator.ofObject(
                valueAnimationWrapper,
                valueAnimationWrapper.getPropertyName(),
                TypeEvaluators.LONG_EVALUATOR_INSTANCE,
                valueAnimationWrapper.getValue(),
                event.collectedAmount)
                .setDuration(0).start();// Sets the starting value at once
        // Unlike the animator above, this one only runs when the returned set is started, so any
        // start delay the caller adds applies to it alone.
        ObjectAnimator anim2 = ObjectAnimator.ofObject(
                valueAnimationWrapper,
                valueAnimationWrapper.getPropertyName(),
                TypeEvaluators.LONG_EVALUATOR_INSTANCE,
                event.collectedAmount, event.diamondTotal)
                .setDuration(333);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim2);
        return set;
    }
}
