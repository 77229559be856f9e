/*
 * Shows the player's level as a number that counts up to each new value. On a level update it
 * cancels any count still running and builds a 455 ms animator from the shown value to the new
 * level. It then sends a runnable that starts the animator up the chain in an
 * UpdateLevelAnimEvent, so the parent decides when it runs. The runnable reads the animator field
 * only when it runs, so a later update or a -1 level changes what it starts. A sit-out by the
 * local player clears the text, and chain events from children go straight to the parent.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.UpdateLevelAnimEvent;
import com.brisaro.blackjack.events.ingame.UpdateUILevelEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelTextView extends MyTextView implements GameEventChainElement, GameEventListener
{
    /**
     * Set in the constructor and replaceable through setParentElement. Level updates and
     * onChainEventOccurred both call into it.
     */
    public GameEventChainElement parentElement;
    /**
     * Latest level animator, or null after a -1 level. The queued runnable starts whatever this
     * holds when it runs.
     */
    public Animator levelAnimator;
    public WrapperForTheMYTextViewAnimation animationWrapper;

    public LevelTextView(Context context, ViewGroup.LayoutParams layoutParams, GameEventChainElement parent,
                         TypedGameEventSource eventSource)
    {
        super(context);
        animationWrapper = new WrapperForTheMYTextViewAnimation(this);
        setText("");
        setGravity(Gravity.CENTER);

        ArrayList<GameEvent.EventType> relevantEvents = new ArrayList<GameEvent.EventType>(new ArrayList<GameEvent.EventType>(Arrays.asList(
                GameEvent.EventType.UPDATE_LEVEL_UI,
                GameEvent.EventType.SIT_OUT
        )));
        eventSource.registerForType(this, relevantEvents);
        parentElement = parent;
        // The text is 0.72 of the given layout height in pixels. Example: height 50 gives 36 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams.height * 0.72f);
    }

    @Override
    public void setParentElement(GameEventChainElement parent)
    {
        parentElement = parent;
    }

    @Override
    public GameEventChainElement getParentElement()
    {
        return parentElement;
    }

    @Override
    public void onGameEventReceived(GameEvent event)
    {
        switch (event.getEventType())
        {
            case UPDATE_LEVEL_UI:
                // Stops a count still running from the previous update before a new one replaces
                // it.
                if (levelAnimator != null)
                    levelAnimator.cancel();
                final UpdateUILevelEvent updateUILevelEvent = ((UpdateUILevelEvent) event);
                // Level -1 clears the text and builds no animator. The field is emptied so no
                // pending runnable restarts the cancelled one.
                if (updateUILevelEvent.level == -1)
                {
                    levelAnimator = null;
                    setText("");
                    return;
                }
                // Counts from the value the wrapper holds now. Example: a shown 7 and level 9
                // animate 7 to 9 over 455 ms.
                levelAnimator = ObjectAnimator.ofObject(
                        animationWrapper,
                        animationWrapper.getPropertyName1(),
                        TypeEvaluators.LONG_EVALUATOR_INSTANCE,
                        animationWrapper.getTv1Value(),
                        updateUILevelEvent.level)
                        .setDuration(455);
                UpdateLevelAnimEvent updateUILevelAnimEvent = new UpdateLevelAnimEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field at run time instead of capturing this animator. An older
                        // runnable therefore starts the newest animator, or nothing after a -1
                        // level.
                        Animator animator = peekLevelAnimator(LevelTextView.this);
                        if (animator != null)
                            animator.start();
                    }
                }, updateUILevelEvent.animate);
                parentElement.onChainEventOccurred(updateUILevelAnimEvent);
                break;
            case SIT_OUT:
                // Sit-outs by other players leave the level text as it is.
                if(!event.concernsMyself()) return;
                this.setText("");
                break;
        }
    }

    /**
     * Static accessor the runnable uses to read levelAnimator at run time.
     */
    public static Animator peekLevelAnimator(LevelTextView lv) {
        return lv.levelAnimator;
    }

    @Override
    public void onChainEventOccurred(GameEvent event)
    {
        parentElement.onChainEventOccurred(event);
    }
}
