/*
 * Draws a network signal indicator as four concentric upward-facing arcs, each lit or dimmed
 * according to the latest ConnectionSignal. The view registers for SIGNAL_UPDATE events when
 * constructed. Each event stores the new signal and calls invalidate, and onDraw then repaints all
 * arcs from that stored value. Size, position and arc radii all come from SignalViewMetrics.
 * onMeasure derives the stroke width that onDraw uses. removeSubView detaches the view and
 * unregisters it from the event source.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.connection.ConnectionSignal;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.SignalChangedEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.metrics.SignalViewMetrics;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Draws the connection signal strength as four arcs
 */
public class NetWorkSignalView extends View implements GameEventListener, GameSubView {

    /**
     * Shared by every arc and by the slash. onDraw changes its color and stroke cap in place, and
     * onMeasure sets its stroke width.
     */
    public Paint paint;
    public RectF arcBounds;
    /**
     * Stays null until the first SIGNAL_UPDATE arrives. While it is null, onDraw paints all four
     * arcs in signal_off.
     */
    public ConnectionSignal signal = null;
    public SignalViewMetrics metrics;
    /**
     * Reused by every onDraw call instead of being allocated per frame.
     */
    public PointF center;

    public NetWorkSignalView(Context ctx, TypedGameEventSource eventSource, FrameLayout.LayoutParams lp, SignalViewMetrics metrics) {
        super(ctx);

        // Once registered, SIGNAL_UPDATE events reach onGameEventReceived, which casts each one to
        // SignalChangedEvent.
        eventSource.registerForType(this, new ArrayList<>(Collections.singletonList(GameEvent.EventType.SIGNAL_UPDATE)));
        initPaint();

        this.metrics = metrics;

        // The slash drawn for ordinal 4 uses these same two metrics as its corner bounds, so it
        // spans the whole view.
        lp.width = metrics.getBarSpacing();
        lp.height = metrics.getGap();

        setX(metrics.getSignalWidth());
        setY(metrics.getSignalHeight());

        // The margin is 1.5 times the gen_5dp dimension; for example, 10 px gives a 15 px margin.
        lp.bottomMargin = (int) (ctx.getResources().getDimension(R.dimen.gen_5dp) * 1.5f);
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        center = new PointF();
        arcBounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arcs share one center at the bottom middle of the view. The width is halved with
        // integer division, so a width of 41 gives x = 20.
        center.x = getWidth() / 2;
        center.y = getHeight();

        // Squashes the drawing to 95% of its height around the bottom center, so the arcs stay
        // anchored at the bottom edge.
        canvas.scale(1, 0.95f, center.x, center.y);

        // Each arc is drawn inside a square of half-side barHeights[i] around the center. Starting
        // at -45 degrees and sweeping -90 draws the upper quarter of that circle.
        arcBounds.set(center.x - metrics.getBarHeights()[0], center.y - metrics.getBarHeights()[0], center.x + metrics.getBarHeights()[0], center.y + metrics.getBarHeights()[0]);
        canvas.drawArc(arcBounds, -45, -90, false, paint);

        if (this.signal == null) {
            paint.setColor(getResources().getColor(R.color.signal_off));
            canvas.drawArc(arcBounds, -45, -90, false, paint);
            arcBounds.set(center.x - metrics.getBarHeights()[1], center.y - metrics.getBarHeights()[1],
                center.x + metrics.getBarHeights()[1], center.y + metrics.getBarHeights()[1]);
            canvas.drawArc(arcBounds, -45, -90, false, paint);
            arcBounds.set(center.x - metrics.getBarHeights()[2], center.y - metrics.getBarHeights()[2],
                center.x + metrics.getBarHeights()[2], center.y + metrics.getBarHeights()[2]);
            canvas.drawArc(arcBounds, -45, -90, false, paint);
            arcBounds.set(center.x - metrics.getBarHeights()[3], center.y - metrics.getBarHeights()[3],
                center.x + metrics.getBarHeights()[3], center.y + metrics.getBarHeights()[3]);
            canvas.drawArc(arcBounds, -45, -90, false, paint);
        } else {
            // An arc is lit while the signal's ordinal is at or below the arc's index
            if (signal.ordinal() == 0) {
                paint.setColor(getResources().getColor(R.color.signal_on));
            } else {
                paint.setColor(getResources().getColor(R.color.signal_off));
            }
            canvas.drawArc(arcBounds, -45, -90, false, paint);
            arcBounds.set(center.x - metrics.getBarHeights()[1], center.y - metrics.getBarHeights()[1],
                center.x + metrics.getBarHeights()[1], center.y + metrics.getBarHeights()[1]);

            if (signal.ordinal() <= 1) {
                paint.setColor(getResources().getColor(R.color.signal_on));
            } else {
                paint.setColor(getResources().getColor(R.color.signal_off));
            }
            canvas.drawArc(arcBounds, -45, -90, false, paint);
            arcBounds.set(center.x - metrics.getBarHeights()[2], center.y - metrics.getBarHeights()[2],
                center.x + metrics.getBarHeights()[2], center.y + metrics.getBarHeights()[2]);

            if (signal.ordinal() <= 2) {
                paint.setColor(getResources().getColor(R.color.signal_on));
            } else {
                paint.setColor(getResources().getColor(R.color.signal_off));
            }
            canvas.drawArc(arcBounds, -45, -90, false, paint);
            arcBounds.set(center.x - metrics.getBarHeights()[3], center.y - metrics.getBarHeights()[3],
                center.x + metrics.getBarHeights()[3], center.y + metrics.getBarHeights()[3]);

            if (signal.ordinal() <= 3) {
                paint.setColor(getResources().getColor(R.color.signal_on));
            } else {
                paint.setColor(getResources().getColor(R.color.signal_off));
            }
            canvas.drawArc(arcBounds, -45, -90, false, paint);

            // Ordinal 4 gets a red slash drawn across the arcs
            if (signal.ordinal() == 4) {
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(Color.RED);
                // The slash runs from the top-right corner to the bottom-left, inset by
                // strokeWidth/√2 so its round caps stay inside the view. With barSpacing 40 the
                // stroke is 4 and the inset is about 2.83, so the slash starts at about (37.17,
                // 2.83).
                canvas.drawLine(
                    (float) (metrics.getBarSpacing() - paint.getStrokeWidth() / Math.sqrt(2)),
                    (float) (paint.getStrokeWidth() / Math.sqrt(2)),
                    (float) (paint.getStrokeWidth() / Math.sqrt(2)),
                    (float) (metrics.getGap() - paint.getStrokeWidth() / Math.sqrt(2)), paint);
                // Restores the flat cap so the arcs drawn in later frames keep square ends.
                paint.setStrokeCap(Paint.Cap.BUTT);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The stroke width is recomputed on every measure pass as 10% of barSpacing; for example,
        // 40 gives 4.
        paint.setStrokeWidth(0.1f * metrics.getBarSpacing());
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        final NetWorkSignalView t = this;
        // Compares by reference, so receiving the same signal again skips both the assignment and
        // the redraw.
        if (t.signal == ((SignalChangedEvent) event).signal) return;
        t.signal = ((SignalChangedEvent)event).signal;
        invalidate();
    }

    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource eventSource) {
        // Detaches the view from the layout and stops further event delivery.
        parent.removeView(this);
        eventSource.unRegister(this);
    }
}
