/*
 * A chip-selector arrow button placed at a fixed offset that switches between two modes. When
 * enabled it uses a pressed-state drawable set and its click listener; when disabled it uses a
 * single disabled drawable and has no listener. It starts hidden until show is called.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.views.ingame.BitmapScaledButton;

import java.util.List;

public class BetArrow extends BitmapScaledButton {

    public final OnClickListener clickListener;
    public List viewStates;
    public int disabledResource;

    public BetArrow(Context context, List viewStates, int disabledResource,
                    PointF origin,
                    OnClickListener clickListener) {
        super(context);
        this.viewStates = viewStates;
        this.disabledResource = disabledResource;
        this.clickListener = clickListener;
        // The origin is applied as translation, so it offsets the view from its layout position
        // rather than setting its layout params.
        setTranslationX(origin.x);
        setTranslationY(origin.y);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        setBackgroundResource(viewStates, params);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        setVisibility(GONE);
        setOnClickListener
                (clickListener
                );
    }

    public void disable() {
        // Dropping the listener means taps on a disabled arrow do nothing.
        setBackgroundResource(disabledResource);
        setOnClickListener
                (null);
    }

    public void enable() {
        // Restores the state list given at construction so the pressed drawable works again.
        setBackgroundResourcesForStates(viewStates);
        setOnClickListener
                (clickListener
                );
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
