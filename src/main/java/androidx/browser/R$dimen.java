/*
 * Declares dimension resource identifiers as integer constants on an abstract holder class.
 */
package androidx.browser;

public abstract class R$dimen
{

    public static final int a = 0x7f070063;
    public static final int b = 0x7f070064;

    public R$dimen()
    {
    }
}
