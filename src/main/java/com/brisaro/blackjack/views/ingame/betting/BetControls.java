/*
 * Builds and manages the pair of chip-selector arrows and forwards their clicks to a
 * BetControlClickedListener. createArrows must run first: it fills the arrows array that every
 * other method indexes, and it returns that array so the caller can add the views to a layout.
 * Index 0 is always the right arrow and index 1 the left.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.brisaro.blackjack.interfaces.BetControlClickedListener;
import com.brisaro.blackjack.models.ViewState;

import eu.weldaria.games.R;

import java.util.Arrays;

public class BetControls {

    public final BetControlClickedListener listener;
    public final Context context;

    /**
     * Holds null entries until createArrows fills it, so calling any other method before that
     * throws NullPointerException.
     */
    public final BetArrow[] arrows = new BetArrow[2];

    public BetControls(Context context, BetControlClickedListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void disableRightArrow() {
        arrows[0].disable();
    }

    public void hideArrows() {
        for (BetArrow arrow : arrows) {
            arrow.hide();
        }
    }

    public View[] createArrows(PointF rightArrowOrigin, PointF leftArrowOrigin) {
        // Each arrow gets a default drawable for the empty state set, a pressed drawable, and its
        // own disabled drawable.
        arrows[0] = new BetArrow(context,
                Arrays.asList
                        (new ViewState(new int[0], R.drawable.chips_arrow_right),
                                new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.chips_arrow_right_pressed)),
                R.drawable.chips_arrow_right_disabled,
                rightArrowOrigin, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onRightClicked();
            }
        });

        arrows[1] = new BetArrow(context, Arrays.asList
                (new ViewState(new int[0], R.drawable.chips_arrow_left),
                        new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.chips_arrow_left_pressed)),
                R.drawable.chips_arrow_left_disabled,
                leftArrowOrigin, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onLeftClicked();
            }
        });
        return arrows;
    }

    public void showArrows() {
        for (BetArrow arrow : arrows) {
            arrow.show();
        }
    }

    /**
     * Each flag maps to one arrow: for example (true, false) keeps the right arrow clickable and
     * greys out the left one.
     */
    public void setArrowsEnabled(boolean right, boolean left) {
        if (right) {
            arrows[0].enable();
        } else {
            arrows[0].disable();
        }
        if (left) {
            arrows[1].enable();
        } else {
            arrows[1].disable();
        }
    }
}
