/*
 * Builds a small message dialog that shows a message, an optional subtitle and a row of buttons.
 * The buttons are created in onCreate from two parallel arrays: button layout resources and label
 * string resources. A click passes the button's index through onButtonClick to every registered
 * GeneralMessageDialogListener. Views are looked up only in onCreate, so setMessage and
 * setWrappedMessage need the dialog to have been created first, which the first show call does.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.util.TextWrapper;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.HashSet;
import java.util.Set;

public class GeneralMessageDialog extends GeneralSmallDialog
{
    /**
     * Label string resource ids, one per button. buttonLayouts is indexed in parallel, so it needs
     * at least as many entries.
     */
    private final int[] buttonLabels;
    private final int[] buttonLayouts;
    private String message;
    private String subtitle;
    private MyTextView messageView;
    private MyTextView subtitleView;
    private LinearLayout buttonContainer;
    /**
     * Raw set of GeneralMessageDialogListener. Because it is a HashSet, adding the same listener
     * twice keeps one entry, and the notification order is not defined.
     */
    private Set listeners;

    public GeneralMessageDialog(Context context, int titleResource, int messageResource, int[] buttonLayouts, int... buttonLabels)
    {
        super(context, R.layout.L);
        message = context.getString(messageResource);
        this.buttonLayouts = buttonLayouts;
        this.buttonLabels = buttonLabels;
        listeners = new HashSet();
    }

    public GeneralMessageDialog(Context context, String message, String subtitle, int[] buttonLayouts, int... buttonLabels)
    {
        super(context, R.layout.L);
        this.message = message;
        this.buttonLayouts = buttonLayouts;
        this.buttonLabels = buttonLabels;
        // Only this constructor sets subtitle. The other two leave it null, so onCreate leaves the
        // subtitle view as the layout defines it.
        this.subtitle = subtitle;
        listeners = new HashSet();
    }

    public GeneralMessageDialog(Context context, String message, int[] buttonLayouts, int... buttonLabels)
    {
        super(context, R.layout.L);
        this.message = message;
        this.buttonLayouts = buttonLayouts;
        this.buttonLabels = buttonLabels;
        listeners = new HashSet();
    }

    private void onButtonClick(int position, View view)
    {
        notifyButtonClicked(position);
    }

    public void addListener(GeneralMessageDialogListener messagedialoglistener)
    {
        listeners.add(messagedialoglistener);
    }

    /**
     * Adds rather than replaces, so listeners registered earlier keep receiving clicks.
     */
    public void setOnButtonClickListener(GeneralMessageDialogListener messagedialoglistener)
    {
        addListener(messagedialoglistener);
    }

    /**
     * position is the zero-based index into buttonLabels of the clicked button.
     */
    public final void notifyButtonClicked(int position)
    {
        for (GeneralMessageDialogListener messagedialoglistener : (Set<GeneralMessageDialogListener>) listeners)
        {
            messagedialoglistener.onButtonClicked(position);
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        messageView = (MyTextView)findViewById(R.id.V3);
        buttonContainer = (LinearLayout)findViewById(R.id.U3);
        if(subtitle != null)
        {
            subtitleView = (MyTextView)findViewById(R.id.W3);
            // 0 is View.VISIBLE, so the subtitle view is revealed only when a subtitle was given.
            subtitleView.setVisibility(0);
            subtitleView.setText(subtitle);
        }
        LayoutInflater layoutinflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
        int i = 0;
        while(i < buttonLabels.length) 
        {
            MyButton mybutton = (MyButton)layoutinflater.inflate(buttonLayouts[i], null);
            mybutton.setText(buttonLabels[i]);
            mybutton.setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
            // Copied into a final local so that each click listener keeps its own button index
            // instead of the changing loop counter.
            final int j = i;
            mybutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onButtonClick(j, view);
                }
            });
            // -2 is WRAP_CONTENT for both width and height.
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
            // Every button except the last gets a right margin of dimension b. With three labels,
            // buttons 0 and 1 get the margin and button 2 does not.
            if(i != buttonLabels.length - 1)
            {
                int k = getContext().getResources().getDimensionPixelSize(R.dimen.b);
                layoutparams.setMargins(0, 0, k, 0);
            }
            buttonContainer.addView(mybutton, layoutparams);
            i++;
        }
        messageView.setText(message);
    }

    /**
     * Empty override, so none of the superclass onStart work runs for this dialog.
     */
    public void onStart()
    {
    }

    /**
     * messageView is null until onCreate has run, so this must come after creation.
     */
    public void setMessage(String message)
    {
        messageView.setText(message);
    }

    public void setWrappedMessage(String message, boolean onOffLandscape, int size)
    {
    	   // The text is wrapped with TextWrapper.wrap at the given size only when onOffLandscape
    	   // is true; otherwise it is set unchanged.
    	   if (onOffLandscape)
           {
               message = TextWrapper.wrap(message, size);
           }
               final String wrapped = message;
           // Posting to messageView moves the update onto the view's UI thread queue, so this
           // method can be called from another thread.
           messageView.post(new Runnable() {

               public void run()
               {
                   messageView.setText(wrapped);
                   messageView.postInvalidate();
               }
           });
    }

    public void show()
    {
        super.show();
        // super.show creates the dialog on its first call, so messageView exists by this point.
        messageView.invalidate();
    }

    public void showDialog()
    {
        show();
    }


}
