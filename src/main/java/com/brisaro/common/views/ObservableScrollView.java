/*
 * Keeps a single listener. ScrollView first does its own work, then only the new top offset is
 * handed on; the horizontal and old values are dropped. Setting null stops the reports.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each change of its vertical scroll position to its Callbacks.
 */
public class ObservableScrollView extends ScrollView {
    private Callbacks callbacks;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) callbacks.onScrollChanged(t);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public interface Callbacks {
        void onScrollChanged(int scrollY);
    }
}
