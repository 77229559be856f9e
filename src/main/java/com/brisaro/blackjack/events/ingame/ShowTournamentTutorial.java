/*
 * Carries a tournament tutorial for one seat, but stores TournamentTutorial.INVALID in its place
 * when the tutorial reports it has already been seen, so every later query answers for INVALID.
 * Display code uses fadeIn to build the frame's entrance animation. It uses createProperties to
 * get the background drawable and text, with the drawable chosen from the seat index through the
 * inner TutorialImage.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.brisaro.blackjack.enums.TournamentTutorial;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TutorialProperties;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

public class ShowTournamentTutorial extends TournamentTutorialEvent implements SeatConcernable{
    public final int seatIndex;

    public ShowTournamentTutorial(TournamentTutorial tutorial, int seatIndex, boolean showOnce)
    {
        // The seen-check runs inside the super call, so a seen tutorial never reaches the event.
        // isBlocking, isBadged, hasDelay and text then all read INVALID instead.
        super(EventType.SHOW_TOURNAMENT_TUTORIAL, tutorial.hasBeenSeen(CommonApplication.getInstance(), showOnce) ? TournamentTutorial.INVALID : tutorial);
        this.seatIndex = seatIndex;
    }

    @Override
    public int getSeatIndex()
    {
        return seatIndex;
    }

    @Override
    public boolean isBlocking() {
        // Blocking follows the stored tutorial, which may be INVALID after the constructor's
        // substitution.
        return tutorial.isShowable();
    }

    public boolean isBadged()
    {
        return tutorial.isBadged();
    }

    public AnimatorSet fadeIn(View paddedFrame)
    {
        AnimatorSet cueAnim = new AnimatorSet();
        // Fades the frame from fully transparent to opaque over 333 ms.
        Animator cueExpand = ObjectAnimator.ofFloat(paddedFrame, "alpha", 0, 1).setDuration(333);
        final View frame = paddedFrame;
        // A tutorial with a delay waits 667 ms before fading in; otherwise the fade starts at
        // once.
        cueExpand.setStartDelay(tutorial.hasDelay() ? 667 : 0);
        cueExpand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a)
            {
                // Resets horizontal scale to 1 when the fade begins, so the frame appears at full
                // width whatever scaleX it had before.
                frame.setScaleX(1.0f);
                super.onAnimationStart(a);
            }
        });
        cueExpand.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        cueAnim.playTogether(cueExpand);
        return cueAnim;
    }

    public TutorialProperties createProperties(final Context ctx)
    {
        return new TutorialProperties()
        {
            @Override
            public int background() {
                // Builds a new TutorialImage on each call, passing the seat index as its side.
                return new TutorialImage(seatIndex).getDrawableId();
            }

            @Override
            public String text() {
                // The text is resolved on each call, using the context captured when the
                // properties were created.
                return ShowTournamentTutorial.this.tutorial.text(ctx);
            }
        };
    }

    public class TutorialImage
    {
        public final int side;

        public TutorialImage(int side)
        {
            this.side = side;
        }

        public int getDrawableId()
        {
            // Only side 0 maps to the right-hand message drawable; every other value, negative
            // ones included, maps to the left-hand one.
            return side == 0 ? R.drawable.on_table_message_right : R.drawable.on_table_message_left;
        }
    }
}
