package com.brisaro.common.views;

import com.brisaro.common.util.FormatMoney;

/**
 * Animation target for ObjectAnimator: the "tv1Value" and "tv2Value" properties are long amounts
 * that the wrapped text views show, formatted as money or, with formatMoney off, as plain numbers.
 */
public class WrapperForTheMYTextViewAnimation {
    private final MyTextView tv1;
    private final MyTextView tv2;
    private final boolean formatMoney;
    private long tv1Value;
    private long tv2Value;

    public WrapperForTheMYTextViewAnimation(MyTextView tv1) {
        this(tv1, null, true);
    }

    public WrapperForTheMYTextViewAnimation(MyTextView tv1, MyTextView tv2, boolean formatMoney) {
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.formatMoney = formatMoney;
    }

    public String getPropertyName1() {
        return "tv1Value";
    }

    public String getPropertyName2() {
        return "tv2Value";
    }

    public long getTv1Value() {
        return tv1Value;
    }

    public void setTv1Value(Long value) {
        tv1Value = value;
        tv1.setText(format(value));
    }

    public long getTv2Value() {
        return tv2Value;
    }

    public void setTv2Value(long value) {
        tv2Value = value;
        tv2.setText(format(value));
    }

    // The older offline menu animates "chips" (tv1) and "level" (tv2) on this target.
    public Long getChips() {
        return tv1Value;
    }

    public void setChips(Long value) {
        setTv1Value(value);
    }

    public int getLevel() {
        return (int) tv2Value;
    }

    public void setLevel(int level) {
        setTv2Value(level);
    }

    private String format(long value) {
        return formatMoney ? FormatMoney.format(value) : String.valueOf(value);
    }
}
