package com.brisaro.common.views;

import android.widget.TextView;

/**
 * Animation target for ObjectAnimator: the "value" property is a long that the wrapped text view
 * shows as "value/max".
 */
public class WrapperForTextViewWithMaxValueAnimation {
    private final TextView textView;
    private long value;
    private long maxValue;

    public WrapperForTextViewWithMaxValueAnimation(TextView textView) {
        this.textView = textView;
    }

    public String getPropertyName() {
        return "value";
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
        textView.setText(value + "/" + maxValue);
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }
}
