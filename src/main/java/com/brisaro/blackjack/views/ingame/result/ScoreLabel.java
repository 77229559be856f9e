/*
 * Shows a hand's score in a badge whose background follows the round result, driven by four event
 * types filtered to its hand. A score-set event stores the score and result in labelState, which
 * the show, update and drawing paths read. It must therefore arrive before any show or update
 * event. The update event passes a background switch up the chain. For a blackjack it also passes
 * a short scale animation and suit particles fired from the ribbon view.
 */
package com.brisaro.blackjack.views.ingame.result;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainTextView;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.BlackJackAnimationEvent;
import com.brisaro.blackjack.events.ingame.ScoreSetEvent;
import com.brisaro.blackjack.events.ingame.ShowResultScoreLabel;
import com.brisaro.blackjack.events.ingame.UpdateResultLabelEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.Particles;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.BlackJackAnim;
import com.brisaro.blackjack.models.Score;
import com.brisaro.blackjack.views.ingame.StrokableTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoreLabel extends GameEventChainTextView implements HandConcernable {

    public final ResultRibbonView ribbonView;
    public final TypedGameEventSource eventSource;
    public LabelState labelState;
    /**
     * Zero-sized params that are only handed to the initial background setup.
     */
    public final FrameLayout.LayoutParams layoutParams;
    public final int handIndex;

    public ScoreLabel(Context context, ResultRibbonView ribbonView, TypedGameEventSource eventSource, GameEventChainElement parent, int handIndex) {
        super(context);
        this.handIndex = handIndex;
        this.ribbonView = ribbonView;
        setParentElement(parent);
        this.eventSource = eventSource;
        eventSource.registerForType(this, new ArrayList<GameEvent.EventType>(Arrays.asList(GameEvent.EventType.SET_SCORE_RESULT_EVENT,
                GameEvent.EventType.HIDE_SCORE_LABEL,
                GameEvent.EventType.SHOW_SCORE,
                GameEvent.EventType.UPDATE_SCORE_RESULT_LABEL)));
        layoutParams = new FrameLayout.LayoutParams(0, 0);
        setBackgroundResource(RoundResult.NOT_RESULTED.background(), layoutParams);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // The label stays hidden until a SHOW_SCORE event makes it opaque.
        setAlpha(0.0F);
        // The height matches the cached amount-box image, and the text size on SHOW_SCORE is
        // derived from it.
        setHeight(new BJImage(R.drawable.cards_amount_box_common, getContext()).getSize().height);
    }


    /**
     * Invoked through the ShowResultScoreLabel callback, so the result background changes when the
     * chain handles that event.
     */
    private void updateBackground() {
        setBackgroundResource(labelState.result.background());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A blackjack result gets an extra stroke drawing pass over the text.
        if (labelState != null && labelState.result == RoundResult.BLACKJACK) {
            drawStroke(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void drawStroke(Canvas canvas) {
        StrokableTextView.DefaultStroke defaultStroke = new StrokableTextView.DefaultStroke(this);
        defaultStroke.draw(canvas);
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
        if (event.getEventType() == GameEvent.EventType.SET_SCORE_RESULT_EVENT) {
            ScoreSetEvent scoreSetEvent = (ScoreSetEvent) event;
            // A RESULTED result is ignored and the previous state is kept.
            if (scoreSetEvent.result == RoundResult.RESULTED) {
                return;
            }
            labelState = new LabelState(scoreSetEvent.score, scoreSetEvent.result);
            // A zero score hides the label at once and removes its background.
            if (scoreSetEvent.score.value() == 0) {
                ObjectAnimator.ofFloat(this, "alpha", 0.0F).setDuration(0L).start();
                setBackgroundDrawable(null);
            }
        } else if (event.getEventType() == GameEvent.EventType.UPDATE_SCORE_RESULT_LABEL) {
            UpdateResultLabelEvent updateBackgroundEvent = (UpdateResultLabelEvent) event;

            // Uses the result from the last score-set event, not data carried by this update
            // event.
            onChainEventOccurred(new ShowResultScoreLabel(labelState.result, this::updateBackground, updateBackgroundEvent.visible));


            if (labelState.result == RoundResult.BLACKJACK) {
                AnimatorSet scaleXAnimation = buildScaleXAnimation();
                // The bursts are emitted from the ribbon view, one per suit drawable.
                Particles particles = new BlackJackParticles(ribbonView, new Drawable[]{getContext().getResources().getDrawable(R.drawable.spade_particle), getContext().getResources().getDrawable(R.drawable.heart_particle),
                        getContext().getResources().getDrawable(R.drawable.club_particle), getContext().getResources().getDrawable(R.drawable.diamond_particle)}, getContext());
                BlackJackAnim blackJackAnim = new BlackJackAnim(scaleXAnimation, particles);
                BlackJackAnimationEvent animationEvent = new BlackJackAnimationEvent(blackJackAnim);
                onChainEventOccurred(animationEvent);
            }
        } else if (event.getEventType() == GameEvent.EventType.SHOW_SCORE) {
            setBackgroundResource(RoundResult.NOT_RESULTED.background());
            ObjectAnimator.ofFloat(this, "alpha", 1.0F).setDuration(0L).start();
            // Values longer than two characters use 40% of the laid-out height, and shorter ones
            // use 45%. At a 50 px height that is 20 px versus 22.5 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelState.score.handStringValue().length() > 2 ? getHeight() * 0.4F : getHeight() * 0.45F);
            setText(labelState.score.handStringValue());
        } else if (event.getEventType() == GameEvent.EventType.HIDE_SCORE_LABEL) {
            // Only alpha changes here, and labelState is kept.
            ObjectAnimator.ofFloat(this, "alpha", 0.0F).setDuration(0L).start();
        }
    }

    /**
     * Targets the scaleX the view has now over 50 ms, so it changes the scale only if scaleX is
     * altered before the set starts.
     */
    public final AnimatorSet buildScaleXAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", getScaleX()).setDuration(50L);
        AnimatorSet scaleXAnimation = new AnimatorSet();
        scaleXAnimation.playTogether(scaleX);
        return scaleXAnimation;
    }


    /**
     * Holds the score and result captured from the last score-set event. Being an inner class, it
     * keeps a reference to its label.
     */
    public class LabelState {
        public final RoundResult result;
        public final Score score;

        public LabelState(Score score, RoundResult result) {
            this.result = result;
            this.score = score;
        }
    }
}
