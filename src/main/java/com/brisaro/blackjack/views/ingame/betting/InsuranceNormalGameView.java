/*
 * Fills in the two hooks that InsuranceView leaves empty. It loads the insurance table image as
 * the background and places each seat's stack at fixed fractions of this view's measured size,
 * offset by that stack's layout size.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;

import eu.weldaria.games.R;

@SuppressLint("ViewConstructor")
public class InsuranceNormalGameView extends InsuranceView {
    public InsuranceNormalGameView(Context context, FrameLayout parentLayout, GameEventChainElement parent, TypedGameEventSource eventSource, Table table) {
        super(context, parentLayout, parent, eventSource, table);
    }


    private void setBackgroundBitmap(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void layoutBackground() {
        // Loading is asynchronous, and the background is set only when the loader calls back with
        // the bitmap.
        Image.Loader.getInstance().load(R.drawable.bj_table_insurance, getContext(), bitmap -> setBackgroundBitmap(bitmap));
    }

    @Override
    public PointF stackViewPos(int seatIndex) {
        // Uses the measured size, so the result is meaningful only after layout. Seat 0 sits
        // right, seat 1 at the bottom centre, and every other index left. With width 1000 and
        // stack width 100, seat 0 gets x = 760 - 65 = 695.
        PointF pos =
                seatIndex == 0 ?
                        new PointF((getMeasuredWidth() * 0.76f) - stackViews[seatIndex].getLayoutParams().width * 0.65f, (getMeasuredHeight() * 0.58f) - stackViews[seatIndex].getLayoutParams().height * 0.40f)
                        :
                        seatIndex == 1 ?
                                new PointF((getMeasuredWidth() * 0.39f) - stackViews[seatIndex].getLayoutParams().width * 0.50f, getMeasuredHeight() - stackViews[seatIndex].getLayoutParams().height * 0.83f)

                                : new PointF((getMeasuredWidth() * 0.18f) + stackViews[seatIndex].getLayoutParams().width * 0.50f, (getMeasuredHeight() * 0.59f) - stackViews[seatIndex].getLayoutParams().height * 0.40f);
        return pos;
    }
}
