package com.brisaro.common.util.animation;

import android.widget.TextView;

import com.brisaro.common.util.FormatMoney;

/**
 * Animation target for ObjectAnimator: the "tvValue" property is a number that the wrapped text
 * view shows formatted, optionally with a plus sign and a unit (plural, singular).
 */
public class WrapperForTextViewAnimation {
    private final TextView textView;
    private final boolean showPlusSign;
    private final String unitPlural;
    private final String unitSingular;
    private long tvValue;

    public WrapperForTextViewAnimation(TextView textView) {
        this(textView, false);
    }

    public WrapperForTextViewAnimation(TextView textView, boolean showPlusSign) {
        this(textView, showPlusSign, "", "");
    }

    public WrapperForTextViewAnimation(TextView textView, boolean showPlusSign, String unitPlural, String unitSingular) {
        this.textView = textView;
        this.showPlusSign = showPlusSign;
        this.unitPlural = unitPlural;
        this.unitSingular = unitSingular;
    }

    public String getPropertyName() {
        return "tvValue";
    }

    public long getTvValue() {
        return tvValue;
    }

    public void setTvValue(long value) {
        tvValue = value;
        textView.setText((showPlusSign && value > 0 ? "+" : "") + FormatMoney.format(value) + (value == 1 ? unitSingular : unitPlural));
    }
}
