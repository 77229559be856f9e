/*
 * Draws round progress as a pie-shaped slice of a bitmap that grows clockwise from the top in
 * eight segments. segmentOf maps each tournament round event to a segment. A new segment replaces
 * round and animates its progress from 0 to 1 through setProgress, which triggers a redraw. onDraw
 * clips the bitmap to the wedge made of the finished segments plus the current partial one. On the
 * last round the view pulses its alpha afterwards.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.TournamentRoundEvent;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.GameEventChainImageView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import java.util.ArrayList;

public class RoundGlowView extends GameEventChainImageView {

    public final Bitmap bitmap;
    public final int segments = 8;
    public class Round{
        public final int index;
        public final float progress;
        public boolean differsFrom(Round other){
            return other.index != index;
        }
        public boolean isActive(){
            return index > 0;
        }

        public Round(int index) {
            this.index = index;
            this.progress = 1.0f;
        }
        public Round(int index, float progress) {
            this.index = index;
            this.progress = progress;
        }
    }
    /**
     * Maps the round to 0..8 by truncation: round 3 of 10 gives (int)2.4 = 2, and round 10 of 10
     * gives 8. The min caps rounds past the total at 8.
     */
    public final int segmentOf(int index, int total){

        return Math.min(segments,(int)((float)index/total * (float)segments));
    }

    public final RectF bounds;

    public RoundGlowView(Context context, Bitmap bitmap, TypedGameEventSource emitter) {
        super(context);

        this.bitmap = bitmap;
        bounds = new RectF(0.0f,0.0f,bitmap.getWidth(),bitmap.getHeight());
        arcBounds = new RectF();
        ArrayList<GameEvent.EventType> wanted = new ArrayList<>();
        wanted.add(GameEvent.EventType.TOURNAMENT_ROUND_UPDATE);
        emitter.registerForType(this,wanted);
        progressAnimator = ObjectAnimator.ofFloat(this,"progress",0.0f,0.0f);
    }

    public final RectF arcBounds;
    public Path path = new Path();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Segment 0, for example round 1 of 10 where 0.8 truncates to 0, draws no glow.
        if(!round.isActive()){
            return;
        }
        bounds.set(0,0,getWidth(),getHeight());

        // The bitmap is stretched over the whole view, while the wedge uses an arc inset 12% on
        // each side.
        arcBounds.set(getWidth() * 0.12f,getHeight() * 0.12f, getWidth() * 0.88f,getHeight() * 0.88f);

        path.reset();
        path.moveTo(arcBounds.centerX(), arcBounds.centerY());

        final float start = -90f;
        // Integer division gives 45 degrees per segment. For index 3 at progress 0.5, the path
        // sweeps 90 degrees for segments 1 and 2, then 22.5 more, and closes back to the center.
        final float sweep = 360 / segments;
        path.arcTo(arcBounds, start, (round.index - 1) * sweep);
        path.arcTo(arcBounds, start + (round.index - 1) * sweep, round.progress * sweep);
        path.close();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, null, bounds, null);
    }

    public Round round = new Round(0);
    public ObjectAnimator progressAnimator;

    @Override
    public void onGameEventReceived(GameEvent event) {
        TournamentRoundEvent te = ((TournamentRoundEvent) event);
        {
            Round newRound = new Round(segmentOf(te.roundNumber, te.totalRounds));
            // Only a change of segment animates; repeated rounds, or rounds that map to the same
            // segment, leave the glow as it is.
            if(!round.differsFrom(newRound)){
                return;
            }
        }
        round = new Round(segmentOf(te.roundNumber, te.totalRounds));
        progressAnimator = ObjectAnimator.ofFloat(this,"progress",0.0f,1.0f);
        progressAnimator.setDuration(666);

        if(te.isLastRound()) {
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Six plays of 200 ms after a 500 ms delay: five reversed repeats take alpha
                    // from 1 to 0.5 and back three times, ending at 1.
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(RoundGlowView.this, "alpha", 1.0f, 0.5f).setDuration(200);
                    animator.setRepeatCount(5);
                    animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.setStartDelay(500);
                    animator.start();
                    super.onAnimationEnd(animation);
                }
            });
        }
        progressAnimator.start();
        super.onGameEventReceived(event);
    }
    @Keep
    public void setProgress(float progress){
        round = new Round(round.index,progress);
        invalidate();
    }
}
