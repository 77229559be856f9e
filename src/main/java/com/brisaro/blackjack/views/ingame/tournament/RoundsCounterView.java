/*
 * Shows the current tournament round: a title, two counter text views that cross-fade between
 * round labels, and a RoundGlowView behind them. buildLayout must run before the first round
 * event, because the handler writes into counterColumn and roundTitle. The column itself is
 * attached only once the glow bitmap loads. The first new round creates the counters and fades its
 * label in; each later one fades the shown counter out while the other fades in with the new
 * label. The final round gets a larger label and hides the title.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.TournamentRoundEvent;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RoundsCounterView extends GameEventChainFrameLayout implements GameSubView {

    public TextView roundTitle;

    /**
     * The last round number shown. At 0 the next new round takes the setup branch, and an event
     * for round 0 is ignored.
     */
    public int currentRound = 0;
    /**
     * Which of the two counters holds the visible label; it toggles between 0 and 1 on each later
     * round.
     */
    public int activeIndex = 0;
    public TextView[] counters = new TextView[2];

    /**
     * The glow registered itself with the same source when it was built, so it is unregistered
     * here too. It stays null if its bitmap never loaded.
     */
    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource gameEventSource) {
        parent.removeView(this);
        gameEventSource.unRegister(this);
        if (glow != null) {
            gameEventSource.unRegister(glow);
        }
        removeAllViews();
    }

    public LinearLayout counterColumn;
    public final TypedGameEventSource eventSource;

    public RoundsCounterView(Context context, TypedGameEventSource eventSource) {

        super(context);
        this.eventSource = eventSource;
        // Created early but filled and attached to counterColumn only on the first round event.
        counterFrame = new FrameLayout(getContext());

        ArrayList<GameEvent.EventType> gameEvents = new ArrayList<>(Arrays.asList(
                GameEvent.EventType.TOURNAMENT_ROUND_UPDATE
        ));
        eventSource.registerForType(this,gameEvents);
        setVisibility(GONE);
        setBackgroundResource(R.drawable.round_panel_back);
    }

    public FrameLayout counterFrame;

    private RoundGlowView glow;

    public void buildLayout() {

        counterColumn = new LinearLayout(getContext());
        counterColumn.setGravity(Gravity.CENTER_VERTICAL);
        counterColumn.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        roundTitle = new PassionRegularTextView(getContext());
        roundTitle.setText(getResources().getString(R.string.rounds_panel_round));
        roundTitle.setGravity(Gravity.CENTER);
        roundTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, new BJImage(R.drawable.rounds_panel_upper,getContext()).getSize().height * 0.12f);
        roundTitle.setTextColor(Color.GREEN);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (new BJImage(R.drawable.rounds_panel_upper,getContext()).getSize().height/18.5);
        roundTitle.setLayoutParams(params);
        counterColumn.addView(roundTitle);

        RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(0, 0);
        BitmapScaledImageView panelBg = new BitmapScaledImageView(getContext());
        panelBg.setBackgroundResource(R.drawable.rounds_panel_upper, contentLayout);
        addView(panelBg, contentLayout);
        // The glow bitmap arrives through a callback. On a null image nothing is added, so neither
        // the glow nor the title and counters get attached.
        Image.Loader.getInstance().load(R.drawable.rounds_panel_glow, getContext(), new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap image) {
                if (image == null) return;
                FrameLayout.LayoutParams glowParams = new FrameLayout.LayoutParams(new BJImage(R.drawable.rounds_panel_glow,RoundsCounterView.this.getContext()).getSize().width, new BJImage(R.drawable.rounds_panel_glow,RoundsCounterView.this.getContext()).getSize().height);
                glow = new RoundGlowView(RoundsCounterView.this.getContext(), image, eventSource);
                glowParams.gravity = Gravity.CENTER;
                // Index 0 puts the glow behind panelBg, and the column is added last so it draws
                // above both.
                RoundsCounterView.this.addView(glow, 0, glowParams);
                RoundsCounterView.this.addView(counterColumn, p);
            }
        });

    }
    @Override
    public void onGameEventReceived(GameEvent event) {
        TournamentRoundEvent tournamentRoundEvent = (TournamentRoundEvent) event;
        if (currentRound == tournamentRoundEvent.roundNumber) {
            return;
        }
        setVisibility(VISIBLE);

        if(tournamentRoundEvent.isFinalRound()) {
            // Once the shown round is past 8, the final label replaces the active counter's text
            // directly. This skips the sounds, the animation, the enlargement and the hiding of
            // the title.
            if (currentRound > 8) {
                counters[activeIndex].setText(tournamentRoundEvent.getRoundLabel(getContext()));
                currentRound = tournamentRoundEvent.roundNumber;
                return;
            }
        }
        tournamentRoundEvent.playHalfwaySound();
        tournamentRoundEvent.playRoundSound();

        AnimatorSet set;
        set = new AnimatorSet();
        // First event: both counters are created here, so counters holds nulls before it. Their
        // size uses the default scaled-pixel unit at 4.4% of the panel image height. Counter 0
        // fades in and shrinks from 1.2; counter 1 waits at alpha 0 for the next round.
        if (currentRound == 0) {
            for (int i = 0; i < counters.length; i++) {

                counters[i] = new PassionRegularTextView(getContext());
                counters[i].setGravity(Gravity.CENTER);
                counters[i].setTextColor(Color.GREEN);
                counters[i].setTextSize(new BJImage(R.drawable.rounds_panel_upper,getContext()).getSize().height * 0.044f);

            }

            ObjectAnimator inAlpha = ObjectAnimator.ofFloat(counters[0], "alpha", 0.0f, 1.0f).setDuration(266);
            inAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            ObjectAnimator inX = ObjectAnimator.ofFloat(counters[0], "scaleX", 1.2f, 1.0f).setDuration(333);
            inX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
            ObjectAnimator inY = ObjectAnimator.ofFloat(counters[0], "scaleY", 1.2f, 1.0f).setDuration(333);
            inY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
            counterFrame.addView(counters[activeIndex]);
            counterFrame.addView(counters[activeIndex + 1]);
            counters[activeIndex + 1].setAlpha(0.0f);
            counters[0].setText(tournamentRoundEvent.getRoundLabel(getContext()));
            set.playTogether(inAlpha, inX, inY);

            // counterFrame joins the column only here, so it is added once.
            counterColumn.addView(counterFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {

            // With activeIndex 0, counter 0 fades to 0 and grows to 1.3, while counter 1 gets the
            // new label and fades in, shrinking from 1.3 to 1, all over 333 ms. The next round
            // swaps them back.
            ObjectAnimator outAlpha = ObjectAnimator.ofFloat(counters[activeIndex], "alpha", 0.0f).setDuration(333);
            ObjectAnimator outX = ObjectAnimator.ofFloat(counters[activeIndex], "scaleX", 1.3f).setDuration(333);
            ObjectAnimator outY = ObjectAnimator.ofFloat(counters[activeIndex], "scaleY", 1.3f).setDuration(333);

            activeIndex = activeIndex == 1 ? 0 : 1;
            ObjectAnimator inAlpha = ObjectAnimator.ofFloat(counters[activeIndex], "alpha", 0.0f, 1.0f).setDuration(333);
            ObjectAnimator inX = ObjectAnimator.ofFloat(counters[activeIndex], "scaleX", 1.3f, 1.0f).setDuration(333);
            ObjectAnimator inY = ObjectAnimator.ofFloat(counters[activeIndex], "scaleY", 1.3f, 1.0f).setDuration(333);

            counters[activeIndex].setText(tournamentRoundEvent.getRoundLabel(getContext()));

            set.playTogether(outAlpha, outX, outY, inAlpha, inX, inY);
            set.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        }
        set.start();
        currentRound = tournamentRoundEvent.roundNumber;
        // The final label is resized in pixels to 13% of the panel image height, replacing the
        // first-round size, and the title is hidden.
        if(tournamentRoundEvent.isFinalRound()){
            counters[activeIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX,new BJImage(R.drawable.rounds_panel_upper,getContext()).getSize().height *0.13f);
            counters[activeIndex].setGravity(Gravity.CENTER);
            roundTitle.setVisibility(GONE);
        }
    }


}
