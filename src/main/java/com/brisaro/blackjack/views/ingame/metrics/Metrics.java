/*
 * Base for the view metrics. It copies the screen width and height once at construction, either
 * from the shared screen dimension for the context or from explicit values.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

import com.brisaro.blackjack.models.ScreenDimension;

abstract class Metrics {
    public final int width, height;

    public Metrics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Metrics(Context context) {
        this(ScreenDimension.getInstance(context).width, ScreenDimension.getInstance(context).height);
    }
}
