/*
 * Shifts seat and hand views sideways and shrinks layout sizes, but only when the screen dimension
 * reports a small ratio; otherwise every method leaves its input as it is. The shift is 12% of
 * screen height: seat index 0 moves left and any other index moves right. Each call applies the
 * shift again on top of the view's current x, so repeated calls add up.
 */
package com.brisaro.blackjack.views.ingame.layout;

import android.content.Context;
import android.view.ViewGroup;

import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.views.ingame.hand.HandsView;
import com.brisaro.blackjack.views.ingame.seat.SeatView;

public class SmallRatioLayout {
    public final Context context;

    public SmallRatioLayout(Context context) {
        this.context = context;
    }

    public void adjustHandX(HandsView playerView) {
        // This variant leaves seat index 1 in place.
        if (!ScreenDimension.getInstance(context).hasSmallRatio() || playerView.getSeatIndex() == 1)
            return;
        // For example, with a screen 1000 high, seat 0 moves 120 left and seat 2 moves 120 right.
        playerView.setX(playerView.getX() - (playerView.getSeatIndex() == 0 ? ScreenDimension.getInstance(context).height : ScreenDimension.getInstance(context).height * -1) * 0.12f);
    }

    public void adjustSeatX(SeatView seatView) {
        if (!ScreenDimension.getInstance(context).hasSmallRatio() || seatView.getSeatIndex() == 1)
            return;
        seatView.setX(seatView.getX() - (seatView.getSeatIndex() == 0 ? ScreenDimension.getInstance(context).height : ScreenDimension.getInstance(context).height * -1) * 0.12f);
    }


    /**
     * The guarded variants skip the index-1 exemption, so seat 1 also moves right by 12% of the
     * height.
     */
    public void adjustHandXGuarded(HandsView playerView) {
        if (!ScreenDimension.getInstance(context).hasSmallRatio())
            return;
        playerView.setX(playerView.getX() - (playerView.getSeatIndex() == 0 ? ScreenDimension.getInstance(context).height : ScreenDimension.getInstance(context).height * -1) * 0.12f);
    }

    public void adjustSeatXGuarded(SeatView seatView) {
        if (!ScreenDimension.getInstance(context).hasSmallRatio())
            return;
        seatView.setX(seatView.getX() - (seatView.getSeatIndex() == 0 ? ScreenDimension.getInstance(context).height : ScreenDimension.getInstance(context).height * -1) * 0.12f);
    }

    /**
     * Both sizes become 80%, truncated to int, in the same LayoutParams, so margins and gravity
     * stay; negative size flags (match-parent, wrap-content) are kept as they are. Otherwise the
     * same object is returned unchanged.
     */
    public ViewGroup.LayoutParams scaleLayoutParams(ViewGroup.LayoutParams params) {
        if (!ScreenDimension.getInstance(context).hasSmallRatio())
            return params;
        params.width = scaleSize(params.width);
        params.height = scaleSize(params.height);
        return params;
    }

    private static int scaleSize(int size) {
        // For example, 101 becomes 80, because 80.8 is truncated.
        return size < 0 ? size : (int) (size * 0.8);
    }
}
