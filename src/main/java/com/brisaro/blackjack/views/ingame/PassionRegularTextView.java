package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.brisaro.blackjack.interfaces.BlackjackCommonFontedTextView;

/**
 * A TextView that applies BlackJackFont in every constructor, so layouts and code get the same
 * typeface. An extra constructor also sets the text size in raw pixels.
 */
public class PassionRegularTextView extends TextView {

    public PassionRegularTextView(Context context) {
        super(context);

        applyFont(this);
    }

    public PassionRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont(this);
    }

    public PassionRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyFont(this);
    }

    /**
     * A new BlackJackFont is created on each call, and the font is applied to the passed view,
     * which need not be this one.
     */
    public void applyFont(TextView textView) {
        new BlackjackCommonFontedTextView.BlackJackFont().applyFont(textView);
    }

    public PassionRegularTextView(Context context, float resourceTextSize) {
        this(context);
        // The size is in pixels, not sp, so 48f draws 48 pixels tall at any density and ignores
        // the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resourceTextSize);
    }
}
