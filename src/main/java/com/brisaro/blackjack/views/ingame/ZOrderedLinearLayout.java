package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws its children in reverse order, so children added earlier are painted
 * over later ones.
 */
public class ZOrderedLinearLayout extends LinearLayout {

    public ZOrderedLinearLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // With three children, pass 0 draws child 2 and pass 2 draws child 0, which lands on top.
        return childCount - i - 1;
    }
}
