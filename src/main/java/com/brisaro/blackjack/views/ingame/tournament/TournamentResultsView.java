/*
 * Shows a dimmed full-screen overlay with an animated win or lose banner when a tournament ends,
 * then passes control on down the event chain. onGameEventReceived makes the overlay visible,
 * builds a centred vertical LinearLayout and picks one of two animations. Both animations end by
 * calling the same callback. That callback hides the overlay, clears its children and emits a
 * ShowResultsPanelEvent wrapping the received event. The resultsImage field is replaced on every
 * event and is read later by the delayed tournament-win runnable through the static
 * getResultsImage. removeSubView detaches the view, clears it and unregisters it from the event
 * source.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShowResultsPanelEvent;
import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.ResultsTournamentsShow;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("ALL")
public class TournamentResultsView extends GameEventChainFrameLayout implements GameSubView{

    /**
     * Holds the banner image for the most recent event. The delayed runnable reads this field when
     * it runs, not when it was posted, so it always gets whatever instance was assigned last.
     */
    public BitmapScaledImageView resultsImage;
    /**
     * One EXPO_OUT instance is shared by the scale animators of both sequences. The alpha
     * animators get their own SINE interpolators instead.
     */
    public EasingInterpolator interpolator = new EasingInterpolator(Ease.EXPO_OUT);

    public TournamentResultsView(Context context, GameEventChainElement parentElement, TypedGameEventSource eventSource) {

        super(context);

        // Only TOURNAMENT_FINISHED is subscribed here, which is why onGameEventReceived and its
        // callback cast every event to TournamentFinishedEvent without checking.
        eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.TOURNAMENT_FINISHED)));

        setParentElement(parentElement);

        // Starts hidden. Each event shows the overlay, and the finishing callback hides it again.
        setVisibility(View.GONE);

        // In ARGB, 0x99 is 153 of 255 alpha, so the table underneath shows through a roughly 60%
        // black veil.
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    /**
     * Three sets are started at the same instant and are ordered only by their start delays. The
     * intro runs from 0 to 266 ms. The sustain grows toward scale 2 from 133 to 5066 ms. The exit
     * starts at 1833 ms; its alpha is gone by 1966 ms and its scale finishes at 2433 ms, when the
     * callback fires. The callback therefore runs long before the sustain set would end.
     */
    public final void animateMessage(View resultsImage, final ResultsTournamentsShow callback){

        Animator alphaIn = ObjectAnimator.ofFloat(resultsImage, "alpha", 0f, 1f).setDuration(266);
        alphaIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        Animator scaleInX = ObjectAnimator.ofFloat(resultsImage, "scaleX", 0.5f, 1f).setDuration(266);
        scaleInX.setInterpolator(interpolator);

        Animator scaleInY = ObjectAnimator.ofFloat(resultsImage, "scaleY", 0.5f, 1f).setDuration(266);
        scaleInY.setInterpolator(interpolator);

        AnimatorSet  in = new AnimatorSet();
        in.playTogether(alphaIn, scaleInX, scaleInY);

        // With a single target value, ObjectAnimator reads the property's current value as the
        // start when the animator begins after its delay. Here that is the scale left by the
        // intro.
        Animator scaleInXSustain = ObjectAnimator.ofFloat(resultsImage, "scaleX", 2f).setDuration(4933);
        scaleInXSustain.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

        Animator scaleInYSustain = ObjectAnimator.ofFloat(resultsImage, "scaleY", 2f).setDuration(4933);
        scaleInYSustain.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

        AnimatorSet sustain = new AnimatorSet();
        sustain.playTogether(scaleInXSustain, scaleInYSustain);
        sustain.setStartDelay(133);


        Animator scaleOutX = ObjectAnimator.ofFloat(resultsImage, "scaleX", 1.4f).setDuration(600);
        scaleOutX.setInterpolator(interpolator);

        Animator scaleOutY = ObjectAnimator.ofFloat(resultsImage, "scaleY", 1.4f).setDuration(600);
        scaleOutY.setInterpolator(interpolator);

        // The fade takes 133 ms while the scale-out takes 600 ms, so the banner is invisible for
        // most of the exit growth.
        Animator alphaOut = ObjectAnimator.ofFloat(resultsImage, "alpha", 0f).setDuration(133);
        alphaOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        AnimatorSet  out = new AnimatorSet();
        out.playTogether(alphaOut, scaleOutX, scaleOutY);
        out.setStartDelay(1833);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // This is the only path out of the short sequence. Without it, the overlay would
                // stay visible and no results panel would follow.
                callback.onResultsFinished();

                super.onAnimationEnd(animation);
            }
        });

        // No set waits for another. Changing a duration does not shift the later sets; only their
        // start delays do.
        in.start();
        sustain.start();
        out.start();
    }

    /**
     * Plays the tournament-win sequence on three views: background panel, trophy image and title
     * text. The intro is trophy 0–433 ms, background 0–600 ms and text 333–766 ms. All three exit
     * together after 3000 ms; the alphas reach zero at 3133 ms (background at 3233 ms) and the
     * scales finish at 3600 ms, when the callback runs.
     */
    public final void animateResults(final BitmapScaledImageView background, final BitmapScaledImageView resultsImage, final BitmapScaledImageView text, final ResultsTournamentsShow callback){

        // The text is zeroed first so it stays hidden until its own intro, delayed by 333 ms,
        // starts it from 0.5.
        text.setScaleX(0f);
        text.setScaleY(0f);

        ObjectAnimator scaleXTrophy = ObjectAnimator.ofFloat(resultsImage, "scaleX", 0.5f, 1f).setDuration(433);

        ObjectAnimator scaleYTrophy = ObjectAnimator.ofFloat(resultsImage, "scaleY", 0.5f, 1f).setDuration(433);

        AnimatorSet trophyIn = new AnimatorSet();
        trophyIn.playTogether(scaleXTrophy, scaleYTrophy);
        // An interpolator set on an AnimatorSet is applied to its child animators, so both trophy
        // scales ease with EXPO_OUT.
        trophyIn.setInterpolator(interpolator);

        // The background's vertical scale finishes in 266 ms while its horizontal scale takes 600
        // ms from zero, so the panel reaches full height and then keeps widening.
        Animator scaleXBack = ObjectAnimator.ofFloat(background, "scaleX", 0f, 1f).setDuration(600);
        Animator scaleYBack = ObjectAnimator.ofFloat(background, "scaleY", 0.5f, 1f).setDuration(266);
        scaleXBack.setInterpolator(interpolator);
        scaleYBack.setInterpolator(interpolator);

        AnimatorSet backgroundIn = new AnimatorSet();
        backgroundIn.playTogether(scaleXBack, scaleYBack);

        ObjectAnimator scaleXText = ObjectAnimator.ofFloat(text, "scaleX", 0.5f, 1f).setDuration(433);
        ObjectAnimator scaleYText = ObjectAnimator.ofFloat(text, "scaleY", 0.5f, 1f).setDuration(433);

        AnimatorSet messageIn = new AnimatorSet();
        messageIn.playTogether(scaleXText, scaleYText);
        messageIn.setInterpolator(interpolator);
        messageIn.setStartDelay(333);

        AnimatorSet allIn = new AnimatorSet();
        allIn.playTogether(trophyIn, backgroundIn, messageIn);
        allIn.start();

        Animator scaleXTrophyOut = ObjectAnimator.ofFloat(resultsImage, "scaleX", 1.4f).setDuration(600);
        Animator scaleYTrophyOut = ObjectAnimator.ofFloat(resultsImage, "scaleY", 1.4f).setDuration(600);
        Animator alphaTrophyOut = ObjectAnimator.ofFloat(resultsImage, "alpha", 0f).setDuration(133);
        alphaTrophyOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        scaleXTrophyOut.setInterpolator(interpolator);
        scaleYTrophyOut.setInterpolator(interpolator);

        AnimatorSet trophyOut = new AnimatorSet();
        trophyOut.playTogether(scaleXTrophyOut, alphaTrophyOut, scaleYTrophyOut);

        Animator scaleXMessageOut = ObjectAnimator.ofFloat(text, "scaleX", 1.4f).setDuration(600);
        Animator scaleYMessageOut = ObjectAnimator.ofFloat(text, "scaleY", 1.4f).setDuration(600);
        Animator alphaMessageOut = ObjectAnimator.ofFloat(text, "alpha", 0f).setDuration(133);
        alphaMessageOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        scaleYMessageOut.setInterpolator(interpolator);
        scaleXMessageOut.setInterpolator(interpolator);

        AnimatorSet messageOut = new AnimatorSet();
        messageOut.playTogether(scaleXMessageOut, scaleYMessageOut, alphaMessageOut);

        Animator scaleXBackOut = ObjectAnimator.ofFloat(background, "scaleX", 1.4f).setDuration(600);
        Animator scaleYBackOut = ObjectAnimator.ofFloat(background, "scaleY", 1.4f).setDuration(600);
        Animator alphaBackOut = ObjectAnimator.ofFloat(background, "alpha", 0f).setDuration(233);
        alphaBackOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        scaleYBackOut.setInterpolator(interpolator);
        scaleXBackOut.setInterpolator(interpolator);

        AnimatorSet backgroundOut = new AnimatorSet();
        backgroundOut.playTogether(scaleXBackOut, scaleYBackOut, alphaBackOut);

        AnimatorSet allOut = new AnimatorSet();
        allOut.playTogether(backgroundOut, messageOut, trophyOut);
        // The 3000 ms delay counts from the moment allOut.start() is called, which happens right
        // after allIn starts. The exit therefore begins about 2234 ms after the last intro ends at
        // 766 ms.
        allOut.setStartDelay(3000);
        allOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                callback.onResultsFinished();

                super.onAnimationEnd(animation);
            }
        });
        allOut.start();
    }

    @Override
    public void onGameEventReceived(final GameEvent event) {

        final ResultsTournamentsShow callback = new ResultsTournamentsShow() {
            @Override
            public void onResultsFinished() {
                setVisibility(View.GONE);

                // Removing the children drops the layout and background built for this event, so
                // the next event starts from an empty overlay.
                removeAllViews();

                onChainEventOccurred(new ShowResultsPanelEvent((TournamentFinishedEvent) event));
            }
        };

        setVisibility(View.VISIBLE);

        // Raises the overlay above sibling sub-views that were added to the parent after it.
        bringToFront();

        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(layout, params);

        // These zero-sized params are shared by both branches for the banner image's
        // setBackgroundResource call.
        final FrameLayout.LayoutParams resultsParams = new FrameLayout.LayoutParams(0, 0);

        resultsImage = new BitmapScaledImageView(getContext());
        // Winning the final level gets the tournament-win sequence, built 250 ms later while the
        // voice-over starts at once. Every other combination uses the short message animation.
        if(((TournamentFinishedEvent) event).won && ((TournamentFinishedEvent) event).finalLevel){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This branch is entered only when won is true, so the ternary resolves to
                    // you_win_message here.
                    getResultsImage(TournamentResultsView.this).setBackgroundResource(((TournamentFinishedEvent) event).won ? R.drawable.you_win_message : R.drawable.you_loose_message, resultsParams);
                    layout.addView(getResultsImage(TournamentResultsView.this));

                    FrameLayout.LayoutParams youWinParams = new FrameLayout.LayoutParams(0, 0);
                    youWinParams.gravity = Gravity.CENTER;

                    final BitmapScaledImageView youWinTitle = new BitmapScaledImageView(getContext());
                    youWinTitle.setBackgroundResource(R.drawable.you_win_the_tournament, youWinParams);
                    layout.addView(youWinTitle);

                    final BitmapScaledImageView background = new BitmapScaledImageView(getContext());
                    youWinParams = new FrameLayout.LayoutParams(0, 0);
                    youWinParams.gravity = Gravity.CENTER;
                    background.setBackgroundResource(R.drawable.tournaments_results_winning_background, youWinParams);
                    // Index 0 puts the background beneath the LinearLayout, so it draws behind the
                    // trophy and the title.
                    addView(background, 0, youWinParams);

                    startResultsAnimation(TournamentResultsView.this, background, getResultsImage(TournamentResultsView.this), youWinTitle, callback);

                    new BJSound(R.raw.sfx_you_win_the_tournament).play();
                }
            }, 250);

            // The voice-over starts immediately, and the sound effect follows with the visuals 250
            // ms later.
            new BJSound(R.raw.well_played , BJSound.KIND.VOICE_OVER).play();
        }
        else {
            resultsImage.setBackgroundResource(((TournamentFinishedEvent) event).won ? R.drawable.you_win_message : R.drawable.you_loose_message, resultsParams);
            layout.addView(resultsImage);

            animateMessage(resultsImage, callback);

            // Chooses the voice-over by the won flag. A lost final level also takes this path and
            // plays the lose line.
            new BJSound(((TournamentFinishedEvent) event).won ? R.raw.voice_you_win : R.raw.you_lose, BJSound.KIND.VOICE_OVER).play();
        }
    }

    /**
     * Returns the field's value at call time, so a runnable calling it later sees the latest
     * assignment.
     */
    public static BitmapScaledImageView getResultsImage(TournamentResultsView tournamentResultsView){
        return tournamentResultsView.resultsImage;
    }

    public static void startResultsAnimation(TournamentResultsView tournamentResultsView, BitmapScaledImageView background, BitmapScaledImageView resultsImage, BitmapScaledImageView text, ResultsTournamentsShow callback){
        tournamentResultsView.animateResults(background, resultsImage, text, callback);
    }

    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource eventSource) {

        parent.removeView(this);

        removeAllViews();

        eventSource.unRegister(this);
    }
}
