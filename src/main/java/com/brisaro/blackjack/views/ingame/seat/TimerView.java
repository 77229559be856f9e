/*
 * Draws one seat's countdown ring from a pool of pre-rendered frames and moves a spark image
 * around its edge. Events for its own seat either start a new countdown (time updates) or clear it
 * (sit out, close timer, disconnect, or a state that hides the timer). A countdown builds an
 * ObjectAnimator on the "progress" property, running from the current progress down to 0, and
 * passes it up the event chain instead of starting it. Each animated step calls setProgress, which
 * rebuilds gameTime, updates shaking, places the spark and requests a redraw when the frame
 * changes. gameTime, the shaking flag, the sound and the handler are shared by these paths, and
 * reset clears all of them.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.TimerAnimationEvent;
import com.brisaro.blackjack.events.ingame.ShakeAvatarNoTimeEvent;
import com.brisaro.blackjack.events.ingame.StartPulsingEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.events.ingame.StopPulsingEvent;
import com.brisaro.blackjack.events.protocol.TimeUpdatedEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.FramesBitmapPool;
import com.brisaro.blackjack.models.GameTime;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TimerView extends GameEventChainFrameLayout implements SeatConcernable
{
    /**
     * Replaced on each startCountdown. It begins as a 0-to-0 animator so reset always has one to
     * cancel.
     */
    public ObjectAnimator progressAnimator;
    /**
     * Read by onDraw, updateShake and the spark placement. setProgress rebuilds it on every
     * animated step.
     */
    public GameTime gameTime = new GameTime();
    public FramesBitmapPool framesPool;
    public BitmapScaledImageView sparkView;
    public final int seatIndex;
    /**
     * True from the moment the shake sound plays until the time rises above 3100 or reset runs.
     * While it is true, onGameEventReceived keeps the current sound object.
     */
    public boolean shaking = false;
    public BJSound sound = new BJSound(0);
    /**
     * Created on the thread that builds the view. It only ever holds the repeating shake runnable,
     * so clearing all its callbacks stops shaking.
     */
    public final Handler handler;
    /**
     * Index of the last frame asked of the pool. -1 means none, so the next setProgress rechecks
     * the frame.
     */
    public int frameIndex = -1;

    public TimerView(Context context, int seatIndex, FramesBitmapPool pool, GameEventChainElement parent,
                     TypedGameEventSource gameEventSource)
    {
        super(context);
        this.seatIndex = seatIndex;
        framesPool = pool;
        handler = new Handler();
        setBackgroundColor(Color.TRANSPARENT);
        setParentElement(parent);
        ArrayList<GameEvent.EventType> relevantEvents = new ArrayList<>(Arrays.asList(
                GameEvent.EventType.TIME_UPDATED,
                GameEvent.EventType.STATE_UPDATE_EVENT,
                GameEvent.EventType.SIT_OUT,
                GameEvent.EventType.CLOSE_TIMER_EVENT,
                GameEvent.EventType.DISCONNECT));
        gameEventSource.registerForType(this, relevantEvents);
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", 0, 0);
        sparkView = new BitmapScaledImageView(getContext());
        sparkView.setBackgroundResource(R.drawable.timer_edge_spark, new ViewGroup.LayoutParams(0, 0));
        // Stays hidden until setProgress finds a progress strictly between 0 and 1.
        sparkView.setVisibility(GONE);
        addView(sparkView);
    }

    public void reset()
    {
        progressAnimator.cancel();
        // Running a 0-to-0 animator on "progress" routes the zero through setProgress, which moves
        // the spark and shake state by the same path as a live countdown.
        ObjectAnimator.ofFloat(this, "progress", 0, 0).start();
        gameTime = new GameTime();
        invalidate();
        sound.stop();
        shaking = false;
        // Drops the self-reposting shake runnable. Without this, shake events would keep firing
        // every 1300 ms.
        handler.removeCallbacksAndMessages(null);
        onChainEventOccurred(new StopPulsingEvent());
        sparkView.setVisibility(GONE);
        // Forces the next setProgress to ask the pool whether a frame is due.
        frameIndex = -1;
    }

    /**
     * With no time left this only resets. Otherwise it animates from the current progress down to
     * 0 and hands the animator to the chain. Example: progress 0.6 with remainingTime 6000
     * animates 0.6 to 0 over 6000 ms.
     */
    public void startCountdown(GameTime time, final boolean isMe)
    {
        gameTime = time;
        if (time.noTimeRemaining())
        {
            reset();
            return;
        }
        // Stored in the field so a later reset cancels this animator rather than the old one.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", gameTime.progress, 0);
        // The duration is time.remainingTime in milliseconds, so the animation reaches 0 exactly
        // when that span runs out.
        progressAnimator.setDuration(time.remainingTime);
        progressAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Only the local player's seat asks for pulsing, but every end, for any seat,
                // sends a stop.
                if (isMe)
                {
                    onChainEventOccurred(new StartPulsingEvent());
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                onChainEventOccurred(new StopPulsingEvent());
                // Stops the repeating shake events posted by updateShake once the countdown
                // finishes.
                handler.removeCallbacksAndMessages(null);
                sparkView.setVisibility(GONE);
                super.onAnimationEnd(animation);
            }
        });
        // Whoever handles this event up the chain starts the animator. The event also carries the
        // duration and the start progress.
        onChainEventOccurred(new TimerAnimationEvent(progressAnimator, this, time.remainingTime, gameTime.progress));
    }

    @Override
    public int getSeatIndex()
    {
        return seatIndex;
    }

    /**
     * Starts shaking once remainingTime drops into (0, 3100]. It plays the sound, then posts a shake
     * event after 333 ms and every 1300 ms after that. Going back above 3100 stops it. At exactly
     * 0 neither branch runs and any running shake keeps going until the handler is cleared.
     */
    public void updateShake(BJSound sound)
    {
        // Example: remainingTime 3000 with shaking false plays the sound once, then shakes at 333
        // ms, 1633 ms, 2933 ms and so on.
        if (!shaking && gameTime.remainingTime <= 3100 && gameTime.remainingTime > 0)
        {
            shaking = true;
            sound.play();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onChainEventOccurred(new ShakeAvatarNoTimeEvent());
                    // The runnable reposts itself, so it repeats until removeCallbacksAndMessages
                    // clears the handler.
                    handler.postDelayed(this, 1300);
                }
            }, 333);
        }
        else if (gameTime.remainingTime > 3100)
        {
            if (shaking)
            {
                sound.stop();
            }
            shaking = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onChainEventOccurred(GameEvent event)
    {
        if (!(event.getEventType() == GameEvent.EventType.SHAKE_NO_TIME && sound.isSilent()))
        {
            // Shake events are not forwarded while the sound is silent
            super.onChainEventOccurred(event);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (framesPool.initialized())
        {
            // The bitmap is chosen by gameTime.progress, not by frameIndex. frameIndex only
            // decides when setProgress invalidates.
            Bitmap bmp = framesPool.frameForProgress(gameTime.progress);
            canvas.drawBitmap(bmp, 0, 0, null);
        }
    }

    @Override
    public void onGameEventReceived(GameEvent event)
    {
        // Events for other seats are dropped. The seat is matched through getSeatIndex.
        if (!event.concernsSeat(this))
        {
            return;
        }
        switch (event.getEventType())
        {
            case TIME_UPDATED:
                // While shaking, the playing sound is kept so the reset below stops that same
                // object. Replacing it first would lose the only reference to it. Seats other than
                // the local player get BJSound(0).
                if (!shaking)
                {
                    sound = new BJSound((event.concernsMyself()) ? R.raw.out_of_time : 0);
                }
                // Runs before startCountdown so the old animator, shake runnable and spark are
                // cleared before the new countdown is handed out.
                reset();
                startCountdown(((TimeUpdatedEvent) event).time, event.concernsMyself());
                break;
            case DISCONNECT:
            case CLOSE_TIMER_EVENT:
            case SIT_OUT:
                reset();
                break;
            case STATE_UPDATE_EVENT:
                StateUpdateEvent stateUpdateEvent = (StateUpdateEvent) event;
                // A state that shows the timer leaves a running countdown untouched.
                if (!stateUpdateEvent.state.showTimer())
                {
                    reset();
                }
                break;
        }
    }

    @Keep
    public void setProgress(float progress)
    {
        // Rebuilt from totalDuration and the animated fraction. Example: totalDuration 10000 at
        // progress 0.25 passes 2500.
        gameTime = new GameTime(gameTime.totalDuration, (long) (gameTime.totalDuration * progress));
        updateShake(sound);
        // Progress 0 gives -90 degrees, the top of the ring, and each unit of progress turns a
        // full 360 degrees. Example: progress 0.25 gives -180 degrees, the left edge.
        float finalAngle = -90 - 360 * gameTime.progress;
        // The view centre plus 0.46 of its size along the angle, minus half the spark size so the
        // spark is centred on that point. The halves use integer division.
        sparkView.setX(
                (float) (getLayoutParams().width / 2 + getLayoutParams().width * 0.46f * Math.cos(Math.toRadians(
                        finalAngle))) -
                        sparkView.getLayoutParams().width / 2);
        sparkView.setY(
                (float) (getLayoutParams().height / 2 + getLayoutParams().height * 0.46f * Math.sin(Math.toRadians(
                        finalAngle))) -
                        sparkView.getLayoutParams().height / 2);
        // The spark is hidden at both ends: when the stored progress is 0 or the input is 1 or
        // more.
        sparkView.setVisibility(gameTime.progress != 0 && progress < 1 ? VISIBLE : GONE);
        // Invalidates only when the pool reports a different frame, so most animation steps skip
        // the redraw.
        if (framesPool.needsNewFrame(frameIndex, gameTime.progress))
        {
            frameIndex = framesPool.indexForProgress(gameTime.progress);
            invalidate();
        }
    }
}
