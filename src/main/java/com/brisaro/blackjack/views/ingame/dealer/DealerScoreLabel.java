/*
 * Score badge text view for the dealer hand, drawn in the app's Passion One typeface. It draws
 * normally or, while stroked is set, only through a DefaultStroke; DealerCardsLayout sets the flag
 * for a two-card 21 and clears it in clear.
 */
package com.brisaro.blackjack.views.ingame.dealer;

import android.content.Context;
import android.graphics.Canvas;

import com.brisaro.blackjack.views.ingame.BitmapScaledTextView;
import com.brisaro.blackjack.views.ingame.StrokableTextView.DefaultStroke;
import com.brisaro.common.CommonApplication;

public class DealerScoreLabel extends BitmapScaledTextView {

    public boolean stroked;

    public DealerScoreLabel(Context context) {
        super(context);
        setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
    }

    public void drawStroke(Canvas canvas) {
        new DefaultStroke(this).draw(canvas);
    }

    public void setStroked(boolean stroked) {
        this.stroked = stroked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A stroked label skips the normal text drawing entirely.
        if (!stroked) {
            super.onDraw(canvas);
        } else {
            drawStroke(canvas);
        }
    }
}
