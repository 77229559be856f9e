/*
 * Places a tutorial view beside a seat in two steps: align sets the vertical position at once from
 * the anchor point and the seat width, then waits for a global layout pass to set the horizontal
 * position, which needs the view's measured width. The event reaches only the seat whose index
 * matches and counts as a round event.
 */
package com.brisaro.blackjack.events.ingame;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.views.ingame.metrics.SeatMetrics;

public class TournamentTutorialAlign extends GameEvent {

    public final int seatIndex;
    public final boolean shifted;

    public TournamentTutorialAlign(int seatIndex, boolean shifted, View view) {
        super(EventType.TOURNAMENT_TUTORIAL_ALIGN);
        this.seatIndex = seatIndex;
        this.shifted = shifted;
        this.view = view;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seatConcernable) {
        return seatIndex == seatConcernable.getSeatIndex();
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    public final View view;

    public void align(PointF point, SeatMetrics metrics) {
        // The offset is a quarter of the seat width, plus 0.28 of it when shifted; for a seat
        // width of 100 and shifted true, y = point.y + 25 + 28.
        view.setY(point.y + metrics.getSeatWidth() * 0.25f + (shifted ? metrics.getSeatWidth() * 0.28f : 0));

        // The horizontal position depends on the view's measured width, so it is set once layout is done
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Seat 1 is placed to the right of the point, offset by seat height; every other
                // seat is placed to the left, pulled back by 97% of the view's own width so it
                // ends near the point.
                view.setX(seatIndex == 1
                        ? point.x + metrics.getSeatHeight() * .88f + (shifted ? metrics.getSeatHeight() * 0.24f : 0)
                        : point.x - view.getWidth() * .97f - (shifted ? metrics.getSeatHeight() * 0.215f : 0));
                // Removing the listener makes the positioning run only once; otherwise every later
                // layout pass would reset X.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
