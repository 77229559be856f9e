package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.widget.TextView;

import eu.weldaria.games.R;

/**
 * Adds a black drop shadow to any TextView, with a blur radius from a dimension resource and a
 * fixed offset of 5 pixels right and down.
 */
public class ShadowedTextView {

    public Context context;

    public ShadowedTextView(Context context) {
        this.context = context;
    }

    public TextView applyShadow(TextView textView) {
        // Returns the same view, so the call can be chained.
        textView.setShadowLayer(context.getResources().getDimension(R.dimen.gen_5dp), 5.0F, 5.0F, context.getResources().getColor(R.color.black));
        return textView;
    }
}
