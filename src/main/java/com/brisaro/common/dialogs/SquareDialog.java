package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.common.util.Utilities;

/**
 * Base for dialogs whose whole content is one layout: it sets that layout as the content and,
 * once laid out, scales the root evenly so it fits the screen, keeping its square shape.
 */
public abstract class SquareDialog extends CommonDialog {

    private final int layoutId;

    public SquareDialog(Context context, boolean closable, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        setClosable(closable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        final View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Utilities.postAfterLayout(root, () -> {
            wScaleFactor = Utilities.calcDialogScale(root, 0.93f);
            root.setScaleX(wScaleFactor);
            root.setScaleY(wScaleFactor);
        });
    }
}
