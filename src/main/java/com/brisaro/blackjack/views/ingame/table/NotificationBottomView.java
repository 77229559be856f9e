/*
 * Shows a bottom-aligned info banner whose text and timing come from InfoMessage values carried by
 * AnimatedTextEvent. The constructor adds the view to the given mask layout, sizes the text from
 * the screen height and hides it. Each animated-text event stores the message and, except for
 * PLACE_YOUR_BETS, shows the text and runs playAnimation. playAnimation slides and fades the
 * banner in, and may fade it out again after a delay set by the message. Only one animation runs
 * at a time, because a new one cancels the previous. Clear and round-change events hide the
 * banner.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.blackjack.enums.InfoMessage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.AnimatedTextEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the info messages
 * Is responsible for the animation of the bottom notification text
 */

public class NotificationBottomView extends TextView implements GameEventListener, GameSubView {

    /**
     * Holds the last received message. INVALID makes playAnimation return without animating.
     */
    public InfoMessage message = InfoMessage.INVALID;

    /**
     * Holds the running animation so the next call to playAnimation can cancel it.
     */
    private AnimatorSet currentAnim;

    public NotificationBottomView(Context context, FrameLayout maskLayoutView, TypedGameEventSource eventSource) {
        super(context);

        // ME_BETTING_FIRST is registered here, but the switch in onGameEventReceived has no case
        // for it, so that event leaves the banner unchanged.
        eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.ANIMATED_TEXT_EVENT, GameEvent.EventType.ME_BETTING_FIRST, GameEvent.EventType.CLEAR_INFO_MSG, GameEvent.EventType.ROUND_CHANGED)));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        maskLayoutView.addView(this, lp);

        setBackgroundResource(R.drawable.info_msg_background);
        setGravity(Gravity.CENTER);
        // Text size is 10% of the screen height. On a 1080 px screen that is 108 px, which gives
        // 54 px of horizontal padding and 5 px of vertical padding.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ((CommonApplication.getInstance().getDisplayMetrics().heightPixels) * 0.1f));

        setPadding((int) (getTextSize() * 0.5f), (int) (getTextSize() * 0.05f), (int) (getTextSize() * 0.5), (int) (getTextSize() * 0.05f));

        setText("");
        // The banner stays hidden until a message other than PLACE_YOUR_BETS arrives.
        setVisibility(View.INVISIBLE);

        setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
    }

    public final void playAnimation() {
        if (message == InfoMessage.INVALID) return;

        // The intro slides up from one view-height below its resting place while fading in and
        // shrinking from 140% to full size, all over 266 ms.
        Animator slideInY = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0).setDuration(266L);
        Animator fadeInX = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(266L);
        fadeInX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));


        Animator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.4f, 1).setDuration(266L);
        scaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        Animator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.4f, 1).setDuration(266L);
        scaleY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

        Animator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(200L);
        fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        Animator endScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.95f).setDuration(266L);
        endScaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        Animator endScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.95f).setDuration(266L);
        endScaleY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));


        AnimatorSet introAnim = new AnimatorSet();
        introAnim.playTogether(slideInY, fadeInX, scaleX, scaleY);

        AnimatorSet endAnim = new AnimatorSet();
        endAnim.playTogether(fadeOut, endScaleX, endScaleY);
        // The intro and the end run together, so this delay counts from the start of the whole
        // animation, not from the end of the intro.
        endAnim.setStartDelay(message.startDelay());

        AnimatorSet anim = new AnimatorSet();


        AnimatorSet fadeOutAnim = new AnimatorSet();

        // When showMessageForSort is false, fadeOutAnim stays an empty set. The banner then
        // remains visible until CLEAR_INFO_MSG or ROUND_CHANGED hides it.
        if (message.showMessageForSort()) {
            fadeOutAnim = endAnim;
        }


        anim.playTogether(introAnim, fadeOutAnim);

        // Cancelling the previous animation stops it from fading out the banner partway through
        // the new message.
        if (currentAnim != null) {
            currentAnim.cancel();
        }
        currentAnim = anim;
        anim.start();


    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the alpha animations draw directly, without an offscreen layer.
        return false;
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        switch (event.getEventType()) {
            case ANIMATED_TEXT_EVENT:
                AnimatedTextEvent animEvent = (AnimatedTextEvent) event;
                message = animEvent.message;
                // PLACE_YOUR_BETS only plays a voice-over. The message is still stored, but the
                // banner's text and visibility are not touched.
                if (animEvent.message == InfoMessage.PLACE_YOUR_BETS) {
                    new BJSound(R.raw.place_your_bets, BJSound.KIND.VOICE_OVER).play();
                } else {
                    setVisibility(View.VISIBLE);
                    setText(animEvent.message.infoText);
                    playAnimation();
                }
                break;
            case CLEAR_INFO_MSG:
            // Both events only hide the banner. A running animation and the stored message are
            // left as they are.
            case ROUND_CHANGED:
                setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource eventSource) {
        parent.removeView(this);
        eventSource.unRegister(this);
    }
}
