/*
 * Seat view for tournament tables that adds two reactions on top of the base SeatView event
 * handling. On ANIMATE_TOURNAMENT_SEATS it moves, shrinks and rotates two views supplied by the
 * event toward its own position. On TOURNAMENT_TUTORIAL_ALIGN it reports its top-left position to
 * the event. The base class sees every event first through super.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.AnimateTournamentSeatsEvent;
import com.brisaro.blackjack.events.ingame.TournamentTutorialAlign;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.MeConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.FramesBitmapPool;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.seat.SeatView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TournamentSeatView extends SeatView implements MeConcernable {


    public TournamentSeatView(Context context, FramesBitmapPool bitmapsPool, int index, GameEventChainElement element, TypedGameEventSource eventSource) {
        super(context, index, bitmapsPool, element, eventSource);

        // Adds four tournament event types to whatever the base class subscribes. The handler
        // below still filters each type by seat or ownership.
        eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.START_TOURNAMENT_SEAT_ANIM, GameEvent.EventType.HIDE_RANK_LABEL, GameEvent.EventType.TOURNAMENT_TUTORIAL_ALIGN, GameEvent.EventType.ANIMATE_TOURNAMENT_SEATS)));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.RIGHT;
    }

    @Override
    public void hideSitText() {

    }

    @Override
    public void showSitText() {

    }

    @Override
    public boolean concernsMyself() {
        // Uses the base class's ownSeat flag, so events can be matched to the player's own seat.
        return ownSeat;
    }

    @Override
    public void onGameEventReceived(GameEvent gameEvent) {
        super.onGameEventReceived(gameEvent);

        // Runs on the player's seat when the event concerns the player, and on other seats when it
        // does not. This way one event type drives both animation cases.
        if(gameEvent.getEventType() == GameEvent.EventType.ANIMATE_TOURNAMENT_SEATS &&
                ((gameEvent.concernsMyself() && ownSeat) || (!gameEvent.concernsMyself() && !ownSeat))){

            AnimatorSet animatorSet = new AnimatorSet();

            AnimateTournamentSeatsEvent animateEvent = ((AnimateTournamentSeatsEvent) gameEvent);

            // Moves fromView to 10% of this seat's width left of it and 37% of its height above
            // its top-left corner, while shrinking it to 0.6 with a BACK_IN ease.
            Animator animX = ObjectAnimator.ofFloat(animateEvent.fromView, "x", this.getX() - (this.getWidth() * 0.1f));
            Animator animY = ObjectAnimator.ofFloat(animateEvent.fromView, "y", this.getY() - (this.getHeight() * 0.37f));

            Animator animScaleX = ObjectAnimator.ofFloat(animateEvent.fromView, "scaleX", 0.6f);
            Animator animScaleY = ObjectAnimator.ofFloat(animateEvent.fromView, "scaleY", 0.6f);
            animScaleX.setInterpolator(new EasingInterpolator(Ease.BACK_IN));
            animScaleY.setInterpolator(new EasingInterpolator(Ease.BACK_IN));

            // Places toView beside the seat: 90% of its width to the right for seat index 1,
            // otherwise 24% of its width to the left. For example, with x=100 and width=200, that
            // gives 280 or 52. It is tilted +20° or −20° to match the side.
            Animator animToX = ObjectAnimator.ofFloat(animateEvent.toView, "x", getSeatIndex() == 1 ? this.getX() + (this.getWidth() * 0.9f) : (float) (this.getX() - (this.getWidth() * 0.24)));
            Animator animToY = ObjectAnimator.ofFloat(animateEvent.toView, "y", this.getY() +(this.getWidth() * 0.66f));

            Animator animToRotation = ObjectAnimator.ofFloat(animateEvent.toView, "rotation", getSeatIndex() == 1 ? 20f : -20f);

            animatorSet.playTogether(animX, animY, animScaleX, animScaleY, animToX, animToY, animToRotation);

            // A duration set on the AnimatorSet overrides each child's duration, so all seven
            // animations run for 700 ms together.
            animatorSet.setDuration(700);
            animatorSet.start();

            new BJSound(gameEvent.concernsMyself() ? R.raw.sfx_avatars_woosh : 0, BJSound.KIND.PANEL_SOUND).play();
        }
        else if((gameEvent.getEventType() == GameEvent.EventType.SIT_OUT && gameEvent.concernsSeat(this)) || gameEvent.getEventType() == GameEvent.EventType.STAKES_RANK_EVENT){

        }
        else if(gameEvent.getEventType() == GameEvent.EventType.TOURNAMENT_TUTORIAL_ALIGN && gameEvent.concernsSeat(this)){
            ((TournamentTutorialAlign) gameEvent).align(new PointF(getX(), getY()), metrics);
        }
        else if(gameEvent.getEventType() == GameEvent.EventType.HIDE_RANK_LABEL && gameEvent.concernsSeat(this)){

        }
    }
}
