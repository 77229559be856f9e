/*
 * Declares one view identifier as an integer constant on an abstract holder class.
 */
package androidx.lifecycle.runtime;

public abstract class R$id
{

    public static final int a = 0x7f09062c;

    public R$id()
    {
    }
}
