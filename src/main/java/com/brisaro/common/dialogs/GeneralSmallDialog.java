/*
 * Wraps a body layout supplied by a subclass in a shared dialog layout that has a close button.
 * Once that layout has been laid out, the content frame is scaled to fit. Subclasses pass their
 * body layout id to the constructor.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisaro.common.R;
import com.brisaro.common.util.Utilities;

public abstract class GeneralSmallDialog extends CommonDialog
{

    private final int bodyLayoutId;
    private FrameLayout bodyContainer;
    private Button closeButton;
    protected View bodyView;
    private FrameLayout wContentFrame;
    public GeneralSmallDialog(final Context context, final int bodyLayoutId)
    {
        super(context);
        this.bodyLayoutId = bodyLayoutId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.M);

        closeButton = (Button) findViewById(R.id.Q4);
         closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                dismiss();
            }

        });

        // Visibility follows the inherited wIsClosable flag at creation time. GONE also removes
        // the button's space from the layout.
        closeButton.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);

        bodyContainer = (FrameLayout) findViewById(R.id.R4);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a root is given, inflate attaches the body to bodyContainer and returns that
        // root, so bodyView refers to bodyContainer itself.
        bodyView = inflater.inflate(bodyLayoutId, bodyContainer);

        wContentFrame = (FrameLayout)findViewById(R.id.S4);
        // The scale is computed after layout, when the frame has measured sizes. The same factor,
        // from calcDialogScale with 0.93f, is applied to both axes so proportions are kept.
        Utilities.postAfterLayout(wContentFrame, new Runnable() {

            @Override
            public void run() {
                wScaleFactor = Utilities.calcDialogScale(wContentFrame, 0.93f);
                wContentFrame.setScaleX(wScaleFactor);
                wContentFrame.setScaleY(wScaleFactor);
            }
        });
    }

    @Override
    public void setClosable(final boolean wIsClosable)
    {
        super.setClosable(wIsClosable);
        // closeButton is null until onCreate, so before creation only the superclass call runs.
        if (closeButton != null)
        {
            closeButton.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);
        }
    }
}
