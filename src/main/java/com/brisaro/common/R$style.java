/*
 * Four int constants, rising from 2131689656 at a to 2131689672 at d.
 */
package com.brisaro.common;

public abstract class R$style {
    public static final int a = 2131689656;
    public static final int b = 2131689658;
    public static final int c = 2131689671;
    public static final int d = 2131689672;
}
