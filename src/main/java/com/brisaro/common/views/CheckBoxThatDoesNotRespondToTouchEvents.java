package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * A check box that only shows a state: touches pass through to the row that holds it, which
 * toggles it.
 */
@SuppressLint("AppCompatCustomView")
public class CheckBoxThatDoesNotRespondToTouchEvents extends CheckBox {

    public CheckBoxThatDoesNotRespondToTouchEvents(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
