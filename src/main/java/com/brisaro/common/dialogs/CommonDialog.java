/*
 * A base for dialogs that shares the constructor theme, the window animation set in onCreate, and
 * a sound played on each onStart. It also holds a flag that, when false, makes the back key do
 * nothing.
 */
package com.brisaro.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

public abstract class CommonDialog extends Dialog
{
    public Context wContext;
    protected float wScaleFactor;

    /**
     * Starts true; setClosable(false) blocks only the back key, not dismiss() calls.
     */
    boolean wIsClosable = true;

    public CommonDialog(Context aContext)
    {
        super(aContext, R.style.c);

        wContext = aContext;
    }

    @Override
    public void onBackPressed()
    {
        if (wIsClosable)
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);	
        getWindow().getAttributes().windowAnimations = R.style.b;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        CommonApplication.playSound(1);
    }

    public void setClosable(boolean aIsClosable)
    {
        wIsClosable = aIsClosable;
    }
}
