/*
 * Shows the in-game menu button at the top right and a balloon of menu buttons (exit, stand up,
 * radio, settings) that opens below it with a fade and scale, then closes by itself after 4
 * seconds. A press on one of the balloon's buttons becomes a game event passed to the parent chain
 * element. The shared toggleAnimator holds the open and auto-close animations. Cancelling it, as a
 * tap on the menu button does while the balloon is fully open, closes the balloon at once. Any
 * game event delivered to this view also closes the balloon.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.blackjack.BlackjackApplication;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.LeaveTableBtnPressedEvent;
import com.brisaro.blackjack.events.ingame.RadioButtonClickedEvent;
import com.brisaro.blackjack.events.ingame.SettingsButtonClickedEvent;
import com.brisaro.blackjack.events.protocol.StandUpEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.views.MyButton;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ButtonClickListener;

public class MenuTopRight extends FrameLayout implements GameEventChainElement, GameEventListener {

    public BitmapScaledImageView menuButton;

    public LinearLayout balloon;

    /**
     * Reused for every open; its cancel listener starts an immediate close.
     */
    public AnimatorSet toggleAnimator = new AnimatorSet();

    /**
     * Interpolators are built once and shared by every show and hide animation.
     */
    public EasingInterpolator sineOutInterpolator = new EasingInterpolator(Ease.SINE_OUT);
    public EasingInterpolator backOutInterpolator = new EasingInterpolator(Ease.BACK_OUT);

    public EasingInterpolator backInInterpolator = new EasingInterpolator(Ease.BACK_IN);
    public EasingInterpolator sineInInterpolator = new EasingInterpolator(Ease.SINE_IN);
    /**
     * Target of onChainEventOccurred; it has to be set before any button press, so the constructor
     * sets it first.
     */
    public GameEventChainElement parentElement;

    public MenuTopRight(Context context, TypedGameEventSource eventSource, GameEventChainElement parent, boolean isDgoc) {
        super(context);

        setParentElement(parent);

        // With the radio player available, the menu listens for the radio events; otherwise it
        // listens for CLOSE_LIST. STAND_UP is registered in both cases, and each of these events
        // only closes the balloon.
        if(BlackjackApplication.feedFmInterface != null && BlackjackApplication.feedFmInterface.isPlayerAvailable()) {
            eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.STAND_UP, GameEvent.EventType.OPEN_RADIO, GameEvent.EventType.CLOSE_RADIO, GameEvent.EventType.REMOVE_RADIO)));

        } else {
            eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.STAND_UP, GameEvent.EventType.CLOSE_LIST)));
        }

        List<ViewState> states = new ArrayList<ViewState>();
        states.add(new ViewState(new int[0], R.drawable.ingame_menu_button));
        states.add(new ViewState(new int[] { android.R.attr.state_pressed }, R.drawable.ingame_menu_button_pressed));

        // The menu button width drives the balloon's size, margins and pivot below.
        BJImage menuButtonImageWrapper = new BJImage(R.drawable.ingame_menu_button, getContext());
        int menuButtonWidth = menuButtonImageWrapper.getSize().width;

        menuButton = new BitmapScaledImageView(context);
        menuButton.setBackgroundResourcesForStates(states);
        LayoutParams layoutParams
                = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.RIGHT | Gravity.TOP;
        addView(menuButton, layoutParams);

        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        balloon = (LinearLayout) li.inflate(R.layout.ingame_menu_balloon, null);
        // The balloon starts transparent. An alpha of exactly 1 is how the click handler tells
        // that the balloon is open.
        ObjectAnimator.ofFloat(balloon, "alpha", 0).setDuration(0).start();

        LayoutParams balloonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        balloonParams.gravity= Gravity.RIGHT | Gravity.TOP;

        addView(balloon, balloonParams);
        ObjectAnimator.ofFloat(balloon, "alpha", 0).setDuration(0).start();

        MyButton exitButton = (MyButton) balloon.findViewById(R.id.ingame_menu_balloon_exit);
        MyButton standupButton = (MyButton) balloon.findViewById(R.id.ingame_menu_balloon_standup);
        MyButton radioButton = (MyButton) balloon.findViewById(R.id.ingame_menu_balloon_radio);
        MyButton settingsButton = (MyButton) balloon.findViewById(R.id.ingame_menu_balloon_settings);

        ButtonClickListener clickListener = new ButtonClickListener(this, exitButton, standupButton, radioButton, settingsButton);
        exitButton.setOnClickListener(clickListener);
        standupButton.setOnClickListener(clickListener);
        radioButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        // Radio is offered only when the player exists and reports itself available and isDgoc is
        // false.
        if(BlackjackApplication.feedFmInterface != null && BlackjackApplication.feedFmInterface.isPlayerAvailable() && !isDgoc) {
            radioButton.setVisibility(View.VISIBLE);
        } else {
            radioButton.setVisibility(View.GONE);
        }

        // Example with a 100 px menu button: the balloon is 200 px wide, 84 px from the top and 20
        // px from the right edge, and it scales around the point (180, 5).
        int balloonWidth = 2 * menuButtonWidth;
        balloon.getLayoutParams().width = balloonWidth;
        ((FrameLayout.LayoutParams) balloon.getLayoutParams()).topMargin = (int) (menuButtonWidth * 0.84f);
        ((FrameLayout.LayoutParams) balloon.getLayoutParams()).rightMargin = (int) (0.10f * (float) balloonWidth);
        // The pivot sits near the balloon's top right corner, so it grows out of and shrinks back
        // toward the menu button.
        balloon.setPivotX(balloonWidth * 0.90f);
        balloon.setPivotY(menuButtonWidth * 0.05f);
        ObjectAnimator.ofFloat(balloon, "alpha", 0).setDuration(0).start();

        if(isDgoc) {
            standupButton.setVisibility(GONE);
        }

        // Cancelling the toggle set, as a tap on the open balloon's menu button does, starts a
        // hide with no delay.
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                hideAnimationAfter(MenuTopRight.this, getBalloon(MenuTopRight.this), 0).start();
            }
        });

        menuButton.setClickable(true);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An alpha of 1 means the open animation has finished, so a tap cancels and closes
                // the balloon. At any other alpha the tap plays show and the delayed hide
                // together.
                if (getBalloon(MenuTopRight.this).getAlpha() == 1) {
                    getToggleAnimator(MenuTopRight.this).cancel();
                } else {
                    // The hide carries a 4000 ms start delay, so the balloon opens over 250 ms and
                    // closes by itself 4 s after the tap unless closed sooner.
                    getToggleAnimator(MenuTopRight.this)
                            .playTogether(showAnimationFor(MenuTopRight.this, getBalloon(MenuTopRight.this)),
                                    hideAnimationAfter(MenuTopRight.this, getBalloon(MenuTopRight.this), 4000));
                    getToggleAnimator(MenuTopRight.this).start();
                }
            }
        });
    }

    /**
     * Static accessors let the anonymous listeners reach this instance's members.
     */
    public static LinearLayout getBalloon(MenuTopRight menuTopRight) {
        return menuTopRight.balloon;
    }

    public static AnimatorSet getToggleAnimator(MenuTopRight menuTopRight) {
        return menuTopRight.toggleAnimator;
    }

    public static AnimatorSet hideAnimationAfter(MenuTopRight menuTopRight, View viewToDisable, long delay) {
        return menuTopRight.createHideAnimation(viewToDisable, delay);
    }

    public static AnimatorSet showAnimationFor(MenuTopRight menuTopRight, View viewToEnable) {
        return menuTopRight.createShowAnimation(viewToEnable);
    }

    /**
     * Static entry point that forwards a balloon button click to onButtonClicked.
     */
    public static void dispatchButtonClick(MenuTopRight menuTopRight, MyButton exitButton, MyButton standupButton, MyButton radioButton, MyButton settingsButton, View view) {
        menuTopRight.onButtonClicked(exitButton, standupButton, radioButton, settingsButton, view);
    }

    /**
     * Matches the clicked view by identity against the four buttons and sends one event up the
     * chain; any other view sends nothing.
     */
    private void onButtonClicked(MyButton exitButton, MyButton standupButton, MyButton radioButton, MyButton settingsButton, View view) {

        if(view == exitButton) {
            onChainEventOccurred(new LeaveTableBtnPressedEvent());
        } else if(view == standupButton) {
            onChainEventOccurred(new StandUpEvent());
        } else if(view == radioButton) {
            onChainEventOccurred(new RadioButtonClickedEvent());
        } else if(view == settingsButton) {
            onChainEventOccurred(new SettingsButtonClickedEvent());
        }
    }

    /**
     * Fades the view to alpha 0 and shrinks it to 0.7 over 166 ms after the given delay. Scaling
     * uses a back-in ease and fading a sine-in ease.
     */
    public final AnimatorSet createHideAnimation(final View viewToHide, long delay) {
        Animator hide = ObjectAnimator.ofFloat(viewToHide, "alpha", 0).setDuration(166);

        hide.setInterpolator(sineInInterpolator);
        Animator scaleXAnimator = ObjectAnimator.ofFloat(viewToHide, "scaleX", 0.7f).setDuration(166);

        scaleXAnimator.setInterpolator(backInInterpolator);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(viewToHide, "scaleY", 0.7f).setDuration(166);

        scaleYAnimator.setInterpolator(backInInterpolator);
        AnimatorSet hideAnimation = new AnimatorSet();
        hideAnimation.playTogether(hide, scaleXAnimator, scaleYAnimator);
        hideAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the view leaves the layout and the balloon's alpha is forced to 0, so the
                // next menu tap reads it as closed.
                if(viewToHide != null) {
                    viewToHide.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(getBalloon(MenuTopRight.this), "alpha", 0).setDuration(0).start();
                }
            }
        });
        hideAnimation.setStartDelay(delay);
        return hideAnimation;
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    /**
     * Makes the view visible as soon as the set is built. It then fades from its current alpha to
     * 1 and grows from 0.6 to 1 over 250 ms with a back-out ease, which overshoots slightly past
     * 1.
     */
    public final AnimatorSet createShowAnimation(View viewToDisable) {
        viewToDisable.setVisibility(View.VISIBLE);
        Animator fadeIn = ObjectAnimator.ofFloat(viewToDisable, "alpha", 1).setDuration(250);
        fadeIn.setInterpolator(sineOutInterpolator);
        Animator scaleXAnimator = ObjectAnimator.ofFloat(viewToDisable, "scaleX", 0.6f, 1).setDuration(250);
        scaleXAnimator.setInterpolator(backOutInterpolator);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(viewToDisable, "scaleY", 0.6f, 1).setDuration(250);
        scaleYAnimator.setInterpolator(backOutInterpolator);
        AnimatorSet showAnimation = new AnimatorSet();
        showAnimation.playTogether(fadeIn, scaleXAnimator, scaleYAnimator);
        return showAnimation;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        // Every event goes to the parent, so parentElement must not be null here.
        getParentElement().onChainEventOccurred(event);
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        // The event type is not checked: every event delivered here closes the balloon at once.
        createHideAnimation(balloon, 0).start();
    }

    @Override
    public void setParentElement(GameEventChainElement el) {
        parentElement = el;
    }
}
