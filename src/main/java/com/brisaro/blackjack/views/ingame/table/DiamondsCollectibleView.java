/*
 * Shows a diamond icon with a counter that fades in, counts up and fades out when a
 * collected-diamonds event arrives. It builds the whole animation but passes it to its fixed
 * parent in an UpdateCollectedDiamondsAnimEvent, so nothing runs until that parent starts it. When
 * the set ends, startFadeOut hides the view again after a long delay. Chain events from below are
 * dropped, and the parent cannot be changed after construction.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.UpdateCollectedDiamondsAnimEvent;
import com.brisaro.blackjack.events.ingame.UpdateCollectedDiamondsEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;

public class DiamondsCollectibleView extends LinearLayout implements GameEventListener, GameEventChainElement
{
    public DiamondsCollectibleTextView textView;
    public final GameEventChainElement parentElement;
    public final TypedGameEventSource eventSource;

    public GameEventChainElement getParentElement()
    {
        return parentElement;
    }

    public DiamondsCollectibleView(Context context, TypedGameEventSource eventSource,
                                   GameEventChainElement parentElement)
    {
        super(context);
        this.eventSource = eventSource;
        this.parentElement = parentElement;
        // Only COLLECTED_DIAMONDS_EVENT is registered, and onGameEventReceived relies on this when
        // it casts every event.
        ArrayList<GameEvent.EventType> relevantEvents = new ArrayList<>(Collections.singletonList(
                GameEvent.EventType.COLLECTED_DIAMONDS_EVENT
        ));
        eventSource.registerForType(this, relevantEvents);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        BitmapScaledImageView diamondIcon = new BitmapScaledImageView(getContext());
        diamondIcon.setBackgroundResource(R.drawable.collectible_diamond);
        addView(diamondIcon);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                 LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView = new DiamondsCollectibleTextView(getContext());
        textView.setTextColor(Color.WHITE);
        addView(textView, textLayoutParams);
        // The text is 0.55 of the icon bitmap's height in pixels. Example: a 40 px icon gives 22
        // px text.
        float size = 0.55f * new BJImage(R.drawable.collectible_diamond, getContext()).getSize().height;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Stays hidden until the collect animation starts.
        setVisibility(GONE);
    }

    /**
     * Empty, so the parent given to the constructor is kept.
     */
    @Override
    public void setParentElement(GameEventChainElement parent)
    {

    }

    @Override
    public void onGameEventReceived(GameEvent event)
    {
        // Cast without a type check, which holds because only collected-diamonds events are
        // registered.
        AnimatorSet collectAnimation = textView.buildCollectAnimation((UpdateCollectedDiamondsEvent) event);
        // Timeline from the set start: fade-in from 0 to 333 ms, count-up from 500 to 833 ms, then
        // the end listener starts the fade-out.
        collectAnimation.setStartDelay(500);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        fadeInAnimator.setDuration(333);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInAnimator, collectAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                fadeOut(DiamondsCollectibleView.this);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                // getStartDelay is the outer set's delay, which this method leaves at 0.
                // Visibility is therefore switched on at the next handler turn unless the event's
                // receiver sets a delay.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setVisibility(VISIBLE);
                    }
                }, animation.getStartDelay());
            }
        });
        // Handed to the parent rather than started here.
        getParentElement().onChainEventOccurred(new UpdateCollectedDiamondsAnimEvent(animatorSet));
    }

    /**
     * Empty, so chain events are not passed on to the parent.
     */
    @Override
    public void onChainEventOccurred(GameEvent event)
    {

    }

    public static void fadeOut(DiamondsCollectibleView view) {
        view.startFadeOut();
    }

    public final void startFadeOut() {
        // A single target value animates from the current alpha to 0. Example: after a set ending
        // at 833 ms, the fade runs from 3483 ms to 3816 ms.
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(this, "alpha", 0);
        outAnim.setStartDelay(2650);
        outAnim.setDuration(333);
        outAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // GONE after alpha reaches 0, so the view takes no layout space until the next
                // event.
                setVisibility(GONE);
                super.onAnimationEnd(animation);
            }
        });
        outAnim.start();
    }
}
