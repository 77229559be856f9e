/*
 * Abstract base that places a subclass's layout inside a shared frame with a close button and a
 * background. onCreate sets the frame layout, inflates the layout id given to the constructor into
 * the placeholder, then calls initCloseAndScale, which shows the close button according to
 * wIsClosable, binds it to dismiss and scales the frame after layout. Subclasses call
 * super.onCreate before looking up their own views, since those views exist only after the
 * inflation.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisaro.common.R;
import com.brisaro.common.util.Utilities;

public abstract class GeneralBigDialog extends CommonDialog {

    Button wBTN_closeDialog;

    // Fields
    // ==========================================================================================

    private final int wIdLayoutToBeAttachedToDialog;
    private FrameLayout wContainer_placeholderForTheContainedView, wLayout_parentView, wContainer_background;

    // Constructors
    // ==========================================================================================

    public GeneralBigDialog(Context context, int wIdLayoutToBeAttachedToDialog) {
        super(context);
        this.wIdLayoutToBeAttachedToDialog = wIdLayoutToBeAttachedToDialog;
    }

    // Public Methods
    // ==========================================================================================

    /**
     * Removes the dialog background and hides the close button.
     */
    public void clearBackgroundOfGeneralBigDialog() {
        // Resource 0 removes the background; the close button becomes INVISIBLE, so it still takes
        // up its layout space.
        wContainer_background.setBackgroundResource(0);
        wBTN_closeDialog.setVisibility(View.INVISIBLE);
    }

    public Button getBTN_closeDialog() {
        return wBTN_closeDialog;
    }

    /**
     * Returns wScaleFactor, which the post-layout runnable in initCloseAndScale assigns; until
     * that runs it keeps whatever value it already had.
     */
    public float getScreenScaleToHeight() {
        return wScaleFactor;
    }

    public void setBTN_closeDialog(Button wBTN_closeDialog) {
        this.wBTN_closeDialog = wBTN_closeDialog;
    }

    @Override
    public void setClosable(boolean wIsClosable) {
        super.setClosable(wIsClosable);
        // The button is null until onCreate finds it, so a call made earlier changes only what
        // super.setClosable changes.
        if (wBTN_closeDialog != null) {
            wBTN_closeDialog.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The window content root is always unclipped whatever the argument; only the placeholder
     * follows clipChildren, for both child and padding clipping.
     */
    public void setGeneralBigDialog_ClipChildren(boolean clipChildren) {
        ViewGroup contentGroup = findViewById(android.R.id.content);
        contentGroup.setClipChildren(false);
        contentGroup.setClipToPadding(false);

        wContainer_placeholderForTheContainedView.setClipChildren(clipChildren);
        wContainer_placeholderForTheContainedView.setClipToPadding(clipChildren);
    }

    // Private Methods
    // ==========================================================================================

    private void onCloseClicked(View v) {
        dismiss();
    }

    public final void initCloseAndScale() {

        // Close Button
        // ----------------------------------------------------------------------------
        wBTN_closeDialog.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);

        // Scaling
        // ----------------------------------------------------------------------------
        Utilities.postAfterLayout(wLayout_parentView, new Runnable() {
            public void run() {
                // The factor is also stored in wScaleFactor so getScreenScaleToHeight can report
                // it; the view is scaled equally on both axes.
                wScaleFactor = Utilities.calcDialogScale(wLayout_parentView, 0.93f);
                wLayout_parentView.setScaleX(wScaleFactor);
                wLayout_parentView.setScaleY(wScaleFactor);
            }
        });

        // Binding - wBTN_closeDialog's behavior
        // ----------------------------------------------------------------------------
        bindCloseClick();
    }

    public final void bindCloseClick() {
        wBTN_closeDialog.setOnClickListener((view) -> {
            onCloseClicked(view);
        });
    }

    // Extended Methods
    // ==========================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the PopupBackground
        // ----------------------------------------------------------------------------
        setContentView(R.layout.general_big_dialog);
        wLayout_parentView = findViewById(R.id.general_big_dialog_parent);

        wContainer_placeholderForTheContainedView = findViewById(R.id.general_big_dialog_placeholder);
        wBTN_closeDialog = findViewById(R.id.general_big_dialog_close);
        wContainer_background = findViewById(R.id.general_big_dialog_background);

        // Setup the content for the Dialog
        // ----------------------------------------------------------------------------
        LayoutInflater wLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the placeholder as root attaches the inflated layout to it directly.
        wLayoutInflater.inflate(wIdLayoutToBeAttachedToDialog, wContainer_placeholderForTheContainedView);

        // Runs after the lookups above, because it uses the close button and the parent view they
        // assign.
        initCloseAndScale();
    }

}
