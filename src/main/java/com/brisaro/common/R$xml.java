/*
 * Holds one int constant, a, set to 2131820547 from a literal.
 */
package com.brisaro.common;

public abstract class R$xml {
    public static final int a = 2131820547;
}
