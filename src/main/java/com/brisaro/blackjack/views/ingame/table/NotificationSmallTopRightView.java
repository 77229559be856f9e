/*
 * Animates a small ribbon that announces how many rounds remain until shuffling. The view starts
 * off screen to the right and below its slot. Each SHUFFLING_NOTIFICATION sets the text and builds
 * an animation: slide in, wait, then fade out while moving up. That animation is handed to the
 * event chain as a ShufflingNotificationAnimationEvent instead of being started here. When the
 * animation ends, resetPosition restores the off-screen start state for the next notification.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainTextView;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.ShufflingNotificationAnimationEvent;
import com.brisaro.blackjack.events.ingame.ShufflingNotificationEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Responsible for the animation of the small shuffling notification
 */

public class NotificationSmallTopRightView extends GameEventChainTextView implements GameSubView {

    /**
     * A static entry point that delegates to resetPosition on the given view.
     */
    public static void resetView(NotificationSmallTopRightView view) {
        view.resetPosition();
    }

    public NotificationSmallTopRightView(Context context, FrameLayout.LayoutParams layoutParams, GameEventChainElement parentElement, TypedGameEventSource eventSource) {
        super(context);

        setParentElement(parentElement);
        eventSource.registerForType(this, new ArrayList<>(Collections.singletonList(GameEvent.EventType.SHUFFLING_NOTIFICATION)));

        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.common_message_ribbon, layoutParams);

        BJImage image = new BJImage(R.drawable.common_message_ribbon, getContext());
        // Text size is 42% of the ribbon image's height, so the text scales with the background.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, image.getSize().height * 0.42f);

        // Starting offsets are one layout width to the right and 1.5 layout heights down, which
        // matches what resetPosition restores.
        setTranslationX(layoutParams.width);
        setTranslationY(layoutParams.height * 1.5f);
    }

    public final void playAnimation() {
        Animator avatarSlideIn = ObjectAnimator.ofFloat(this, "translationX", 0).setDuration(433L);
        avatarSlideIn.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

        Animator avatarVanish = ObjectAnimator.ofFloat(this, "alpha", 0f).setDuration(416L);
        avatarVanish.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        // Fade-out and upward slide both wait 1500 ms from the start, so the ribbon rests in place
        // for about 1067 ms after the 433 ms slide-in.
        Animator avatarSlideOut = ObjectAnimator.ofFloat(this, "translationY", -getMeasuredHeight()).setDuration(416L);
        avatarSlideOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        avatarSlideOut.setStartDelay(1500L);
        avatarVanish.setStartDelay(1500L);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(avatarSlideIn, avatarVanish, avatarSlideOut);
        // Restoring the start state when the animation ends lets the next notification slide in
        // from the same off-screen spot.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetPosition();
                super.onAnimationEnd(animation);
            }
        });
        // The animator is wrapped in an event and passed up the chain, not started here.
        onChainEventOccurred(new ShufflingNotificationAnimationEvent(animator));
    }

    public final void resetPosition() {

        setAlpha(1);
        // Uses the measured width for the x offset, while the constructor used the layout width.
        setTranslationY(getLayoutParams().height * 1.5f);
        setTranslationX(getMeasuredWidth());
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        // Builds text such as "<shuffling_in> 3 rounds". A count of 1 or less uses the singular "
        // round", so 0 gives "0 round".
        setText(getResources().getString(R.string.shuffling_in) + " " + ((ShufflingNotificationEvent) event).getCount() + (((ShufflingNotificationEvent) event).getCount() > 1 ? " rounds" : " round"));
        playAnimation();
        super.onGameEventReceived(event);
    }

    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource eventSource) {
        parent.removeView(this);
        eventSource.unRegister(this);
    }
}
