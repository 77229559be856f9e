/*
 * Shows the player's level panel: a progress bar whose fill comes from the drawable level of
 * levelBar (0 to 10000), a white flash overlay, a "level up" text with a glowing copy, and a
 * LevelTextView for the level number. An UPDATE_LEVEL_UI event makes the panel visible and builds
 * either a plain fill animation or a timed level-up sequence. Neither animation is started here;
 * each is sent up the event chain inside an UpdateLevelBarEvent. A SIT_OUT event for this player
 * hides the panel and empties the bar. The constructor sizes and places the panel by writing into
 * the layout params it is given, which must be FrameLayout params.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.UpdateLevelBarEvent;
import com.brisaro.blackjack.events.ingame.UpdateUILevelEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.AnalyticsUtils;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LevelUpLayout extends GameEventChainFrameLayout implements GameSubView {

    /**
     * The level of its image drawable sets the fill: 0 is empty and 10000 is full, so a progress
     * of 0.25 becomes level 2500.
     */
    public final ImageView levelBar;

    public final TextView levelUpText;
    /**
     * Same text as levelUpText but in white, added first so it draws underneath; during a level-up
     * it fades out while growing to 1.1 times, which reads as a glow.
     */
    public final TextView levelUpGlow;
    /**
     * White overlay at the same spot as the bar; it stays at scaleX 0 except during the flash step
     * of the level-up sequence.
     */
    public final BitmapScaledImageView fullBar;

    public LevelUpLayout(Context context, ViewGroup.LayoutParams params, GameEventChainElement parent, TypedGameEventSource eventSource) {
        super(context);

        List<GameEvent.EventType> types = new ArrayList<>(new ArrayList<>(Arrays.asList(
                GameEvent.EventType.UPDATE_LEVEL_UI,
                GameEvent.EventType.SIT_OUT
        )));
        // Only these two event types are delivered to onGameEventReceived.
        eventSource.registerForType(this, types);

        // The panel bitmap arrives through the callback and becomes the background, but getSize()
        // is read at once, so the panel size is known before the bitmap is set. Every position
        // below is a fraction of this size.
        Image.Size size = Image.Loader.getInstance().load(R.drawable.level_up_progress_bar_panel, getContext(), new Image.LoadCallback() {
            @Override
            public void onImage(final Bitmap image) {
                setBackgroundDrawable(new BitmapDrawable(getResources(), image));
            }
        }).getSize();
        setParentElement(parent);
        // This changes the params object that was passed in, so the caller's own layout params
        // take the panel size.
        params.width = size.width;
        params.height = size.height;

        levelBar = new ImageView(getContext());

        // The bar is sized to the full-bar image and stretched with FIT_XY, so the level drawable
        // fills exactly that box.
        FrameLayout.LayoutParams levelBarParams = new FrameLayout.LayoutParams(new BJImage(R.drawable.level_up_progress_bar_full, getContext()).getSize().width, new BJImage(R.drawable.level_up_progress_bar_full, getContext()).getSize().height);
        levelBar.setImageResource(R.drawable.level_progress);
        levelBar.setBackgroundResource(R.drawable.level_bar_empty);
        levelBar.setScaleType(ImageView.ScaleType.FIT_XY);
        // Bar and overlay share an origin 44% across and 30% down the panel; for a 300 by 100
        // panel that is x 132, y 30.
        levelBar.setY(size.height * 0.30f);
        levelBar.setX(size.width * 0.44f);

        addView(levelBar, levelBarParams);

        fullBar = new BitmapScaledImageView(getContext());
        levelBarParams = new FrameLayout.LayoutParams(new BJImage(R.drawable.level_bar_full_white, getContext()).getSize().width, new BJImage(R.drawable.level_bar_full_white, getContext()).getSize().height);
        fullBar.setBackgroundResource(R.drawable.level_bar_full_white);
        fullBar.setY(size.height * 0.30f);
        fullBar.setX(size.width * 0.44f);
        addView(fullBar, levelBarParams);
        fullBar.setScaleX(0);

        levelUpText = new PassionRegularTextView(getContext());
        // params.height was set to size.height above, so the text is 32% of the panel height in
        // pixels.
        levelUpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.32f);
        levelUpText.setText(getResources().getString(R.string.level_up));
        levelUpText.setX(size.width * 0.455f);
        levelUpText.setY(size.height * 0.32f);
        levelUpText.setTextColor(getResources().getColor(R.color.level_up_text_color));

        levelUpGlow = new PassionRegularTextView(getContext());
        levelUpGlow.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.32f);
        levelUpGlow.setText(getResources().getString(R.string.level_up));
        levelUpGlow.setX(size.width * 0.455f);
        levelUpGlow.setY(size.height * 0.3f);
        levelUpGlow.setTextColor(Color.WHITE);

        // Both texts start collapsed to zero width and appear only when the level-up sequence
        // scales them to 1.
        levelUpText.setScaleX(0f);
        levelUpGlow.setScaleX(0f);

        addView(levelUpGlow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(levelUpText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The level number box is 34% by 42% of the panel, 10% in from the left edge and centred
        // vertically.
        FrameLayout.LayoutParams levelTextParams = new FrameLayout.LayoutParams((int) (size.width * 0.34f), (int) (size.height * 0.42f));
        levelTextParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        levelTextParams.leftMargin = (int) (size.width * 0.1f);
        LevelTextView levelText = new LevelTextView(getContext(), levelTextParams, this, eventSource);
        levelText.setGravity(Gravity.CENTER);
        addView(levelText, levelTextParams);
        // Hidden until the first UPDATE_LEVEL_UI event.
        setVisibility(GONE);

        // The caller must pass FrameLayout.LayoutParams or this cast throws. The margins pin the
        // panel to the top right, 93% of the menu button's width in from the right edge.
        FrameLayout.LayoutParams framePanelParams = (FrameLayout.LayoutParams) params;
        framePanelParams.gravity = Gravity.RIGHT | Gravity.TOP;
        framePanelParams.rightMargin = (int) (new BJImage(R.drawable.ingame_menu_button, context).getSize().width * 0.93f);
        framePanelParams.topMargin = (int) (new BJImage(R.drawable.ingame_menu_button, context).getSize().height * 0.056f);
    }

    /**
     * Static accessor used by the animator listeners below.
     */
    public static ImageView getLevelBar(LevelUpLayout layout) {
        return layout.levelBar;
    }

    /**
     * Animates imageLevel from the bar's current level to 10000 times progress over 667 ms with a
     * quad-out ease. For example, current 2000 and progress 0.6 animate from 2000 to 6000. A
     * progress of 0 gives a zero-length jump. The start level is read when the animator is built,
     * not when it starts.
     */
    public final AnimatorSet createBarAnimation(final float progress) {
        Animator levelAnimator = ObjectAnimator.ofInt(levelBar, "imageLevel", levelBar.getDrawable().getLevel(), (int) (10000 * progress)).setDuration(progress == 0 ? 0 : 667);
        levelAnimator.setInterpolator(new EasingInterpolator(Ease.QUAD_OUT));

        AnimatorSet barAnimation = new AnimatorSet();
        barAnimation.playTogether(levelAnimator);
        return barAnimation;
    }

    /**
     * Builds the whole level-up sequence as one set: its parts run together but are staggered by
     * start delays. It fills to full (0 to 667 ms), flashes the overlay and empties the bar at
     * 1050, swaps the overlay for the text and glow at 1150, fades the text at 1850, then refills
     * to the new progress from 1983 to 2650 ms.
     */
    public final Animator createLevelUpAnimation(final float progress) {
        AnimatorSet levelUpAnimation = new AnimatorSet();

        /**
         * Execute only if current progress is non-zero
         */
        Animator level0to1 = levelBar.getDrawable().getLevel() == 0 ? levelUpAnimation :  createBarAnimation(1f);

        Animator scale0To1 = ObjectAnimator.ofFloat(fullBar, "scaleX", 1f).setDuration(0);

        /**
         * With start delay 0, duration 83
         */
        Animator white0To1 = ObjectAnimator.ofFloat(fullBar, "alpha", 0f, 1f).setDuration(83);
        white0To1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        // Zero-length jump of the bar to empty, hidden under the overlay that appears at the same
        // moment; its listener also sets level 0 directly on the drawable when it ends.
        Animator levelTo00 = ObjectAnimator.ofInt(levelBar, "imageLevel", levelBar.getDrawable().getLevel(), 0).setDuration(0);
        levelTo00.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getLevelBar(LevelUpLayout.this).getDrawable().setLevel(0);
                super.onAnimationEnd(animation);
            }
        });

        /**
         * Execute with start delay 1050
         */
        AnimatorSet audioWhiteScale = new AnimatorSet();
        audioWhiteScale.playTogether(levelTo00, white0To1, scale0To1);
        // 1050 ms leaves a 383 ms pause after the 667 ms fill to full.
        audioWhiteScale.setStartDelay(1050);

        /**
         * Execute with start delay 1150
         */
        Animator scaleWhite1To0 = ObjectAnimator.ofFloat(fullBar, "scaleX", 0f).setDuration(0);
        Animator scaleTextTo1 = ObjectAnimator.ofFloat(levelUpText, "scaleX", 1f).setDuration(0);
        Animator scaleTextGlowTo1 = ObjectAnimator.ofFloat(levelUpGlow, "scaleX", 1f).setDuration(0);

        /**
         * Scaling animation start
         */
        Animator levelUp0to1 = ObjectAnimator.ofFloat(levelUpGlow, "alpha", 1f, 0f).setDuration(200);
        levelUp0to1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator levelUpXScale = ObjectAnimator.ofFloat(levelUpGlow, "scaleX", 1f, 1.1f).setDuration(200);
        Animator levelUpYScale = ObjectAnimator.ofFloat(levelUpGlow, "scaleY", 1f, 1.1f).setDuration(200);
        /**
         * Scaling animation end
         */
        AnimatorSet levelUpGlowAnimation = new AnimatorSet();
        // At 1150 the overlay collapses and both texts open to full width in the same frame. Only
        // the glow copy then fades and grows over 200 ms, leaving levelUpText in view.
        levelUpGlowAnimation.playTogether(scaleWhite1To0, scaleTextTo1, scaleTextGlowTo1, levelUp0to1, levelUpXScale, levelUpYScale);
        levelUpGlowAnimation.setStartDelay(1150);

        /**
         * Execute with start delay 1850, scale down level up text
         */
        Animator textTo1 = ObjectAnimator.ofFloat(levelUpText, "alpha", 1f, 0f).setDuration(133);
        textTo1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator textScaleXTo1 = ObjectAnimator.ofFloat(levelUpText, "scaleX", 1f, 0.8f).setDuration(133);
        Animator textScaleYTo1 = ObjectAnimator.ofFloat(levelUpText, "scaleY", 1f, 0.8f).setDuration(133);

        AnimatorSet animateLevelUpText = new AnimatorSet();
        animateLevelUpText.playTogether(textTo1, textScaleXTo1, textScaleYTo1);
        // Starts 700 ms after the text appeared, so levelUpText stays readable that long before
        // its 133 ms fade and shrink to 0.8.
        animateLevelUpText.setStartDelay(1850);

        /**
         * Execute with start delay 1983
         */
        Animator old = ObjectAnimator.ofInt(levelBar, "imageLevel",  0, (int) (10000 * progress)).setDuration(667);
        old.setInterpolator(new EasingInterpolator(Ease.QUAD_OUT));
        old.setStartDelay(1983);
        old.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final level on the drawable so the bar holds the new progress once the
                // animator is done.
                getLevelBar(LevelUpLayout.this).getDrawable().setLevel((int) (10000 * progress));
                super.onAnimationEnd(animation);
            }
        });

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(level0to1, audioWhiteScale, levelUpGlowAnimation, animateLevelUpText, old);

        return animation;
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        switch(event.getEventType()) {
            case UPDATE_LEVEL_UI:
                setVisibility(VISIBLE);
                UpdateUILevelEvent UpdateUILevelEvent = (UpdateUILevelEvent) event;
                // trackEvent marks a level-up: false only moves the bar, true runs the full
                // level-up sequence.
                if(!UpdateUILevelEvent.trackEvent) {
                    AnimatorSet barAnimation = createBarAnimation(UpdateUILevelEvent.progress);
                    onChainEventOccurred(new UpdateLevelBarEvent(barAnimation, UpdateUILevelEvent.animate, UpdateUILevelEvent.trackEvent));
                } else {
                    // Undoes what the previous level-up left behind (text at alpha 0 and scale
                    // 0.8, glow at alpha 0 and scale 1.1). ScaleX stays 0 so both remain hidden
                    // until 1150 ms into the new sequence.
                    levelUpText.setScaleX(0);
                    levelUpGlow.setScaleX(0);
                    levelUpText.setScaleY(1);
                    levelUpGlow.setScaleY(1);
                    levelUpText.setAlpha(1);
                    levelUpGlow.setAlpha(1);
                    // Stores the new level in the application's shared main response before the
                    // animation is handed on.
                    CommonApplication.getInstance().getMainResponse().level = (int) UpdateUILevelEvent.level;
                    // The cast holds because createLevelUpAnimation always returns an AnimatorSet.
                    AnimatorSet barAnimation = (AnimatorSet) createLevelUpAnimation(UpdateUILevelEvent.progress);
                    onChainEventOccurred(new UpdateLevelBarEvent(barAnimation, UpdateUILevelEvent.animate, UpdateUILevelEvent.trackEvent));

                    AnalyticsUtils.trackLevelUp(UpdateUILevelEvent.level);

                }
                break;
            case SIT_OUT:
                // SIT_OUT events about other players are ignored.
                if(!event.concernsMyself()) return;
                setVisibility(GONE);
                // With the drawable emptied, the next createBarAnimation starts from 0 and the
                // level-up sequence skips its fill-to-full step.
                levelBar.getDrawable().setLevel(0);
                break;
        }
    }

    @Override
    public void removeSubView(ViewGroup from, TypedGameEventSource eventSource) {
        // Detaches from the given parent, drops the child views and stops event delivery to this
        // layout.
        from.removeView(this);
        removeAllViews();
        eventSource.unRegister(this);
    }
}
