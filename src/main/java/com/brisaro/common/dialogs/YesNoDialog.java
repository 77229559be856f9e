/*
 * A confirmation dialog with a title, a message and yes/no buttons whose left-to-right order is
 * set by yesOnLeft. Either button hides the dialog and calls onYes or onNo on every registered
 * listener. Text can be given to a constructor or later through showMessage or
 * showTitleAndMessage, which show the dialog first so that its views exist.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class YesNoDialog extends GeneralSmallDialog {

    public String message = "";

    public String title = "";

    public MyTextView titleView;

    public MyTextView messageView;

    /**
     * A raw HashSet holding YesNoDialogListener instances, so duplicates are kept once and the
     * call order is not fixed.
     */
    public Set listeners;

    /**
     * Read only in onCreate, so it must be set before the first show.
     */
    public boolean yesOnLeft;

    public MyButton yesButton;

    public MyButton noButton;
    
    @SuppressWarnings("unchecked")
	public void addYesNoDialogListener(YesNoDialogListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds rather than replaces, so earlier listeners are still called; clearListeners must be
	 * used first to replace them.
	 */
	public void setListener(YesNoDialogListener listener) {
		addYesNoDialogListener(listener);
	}
	
	public final void notifyNo() {
		YesNoDialogListener listener;
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			listener = (YesNoDialogListener) i.next();
			listener.onNo();
		}
	}
	
	public final void notifyYes() {
		YesNoDialogListener listener;
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			listener = (YesNoDialogListener) i.next();
			listener.onYes();
		}
	}
    
    public void clearListeners(){
        listeners.clear();
    }

    /**
     * Calls show() first so that onCreate has created the views. The title is then hidden, and the
     * message text is set only when it is longer than one character; otherwise the view keeps its
     * previous text and visibility.
     */
    public void showMessage(final String message) {
        this.show();
        this.message = message;

        this.titleView.setVisibility(View.GONE);

        if ((message != null) && (message.length() > 1)) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }

        this.messageView.requestLayout();
    }

    public void showMessage(final String title, final String message) {
        showTitleAndMessage(title, message);
    }

    public void showTitleAndMessage(final String title, final String message) {
        this.show();
        this.title = title;

        this.message = message;

        // Follows the same more-than-one-character rule. A shorter title leaves visibility as it
        // was, so a title hidden by showMessage stays hidden.
        if ((title != null) && (title.length() > 1)) {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        }

        this.titleView.requestLayout();

        if ((message != null) && (message.length() > 1)) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }

        this.messageView.requestLayout();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setCancelable(true);

        this.titleView = (MyTextView) this.findViewById(R.id.ae);
        this.messageView = (MyTextView) this.findViewById(R.id.Zd);
        final LinearLayout buttonsLayout = (LinearLayout) this.findViewById(R.id.Yd);
        this.titleView.setText(title);
        this.messageView.setText(message);

        // Empty strings hide their views at creation; title and message must be non-null here, or
        // equals throws.
        if (title.equals("")) {
            this.titleView.setVisibility(View.GONE);
        }

        if (message.equals("")) {
            this.messageView.setVisibility(View.GONE);
        }
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two layouts swap with yesOnLeft, so each position keeps its own style whichever
        // button fills it. The left button gets a right margin and the right one gets none.
        final int yesButtonLayoutId = yesOnLeft ? R.layout.I : R.layout.J;
        final int noButtonLayoutId = yesOnLeft ? R.layout.J : R.layout.I; 
        yesButton = (MyButton) inflater.inflate(yesButtonLayoutId, null);
        yesButton.setText(R.string.n5);
        noButton =  (MyButton) inflater.inflate(noButtonLayoutId, null);
        noButton.setText(R.string.i3);
        final LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsLayoutParams.setMargins(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.f), 0);
        final LinearLayout.LayoutParams deleteButtonsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsLayout.addView(yesOnLeft ? yesButton : noButton, buttonsLayoutParams);
        buttonsLayout.addView(yesOnLeft ? noButton : yesButton, deleteButtonsLayoutParams);
        
        yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling hide keeps the dialog for reuse. The yes button is disabled for 1000 ms
				// after a tap, so repeated taps in that window cannot fire the yes listeners
				// again.
				YesNoDialog.this.hide();
				yesButton.setEnabled(false);
				fireYes(YesNoDialog.this);
				yesButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						yesButton.setEnabled(true);
					}
				}, 1000);
			}
		});
        
        noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YesNoDialog.this.hide();
				fireNo(YesNoDialog.this);
			}
		});
    }
    
    public static MyButton getYesButton(YesNoDialog dialog) {
    	return dialog.yesButton;
    }
    
    public static void fireYes(YesNoDialog dialog) {
    	dialog.notifyYes();
    }
    
    public static void fireNo(YesNoDialog dialog) {
    	dialog.notifyNo();	
    }
    
	public YesNoDialog(final Context ctx, final String message) {
        this(ctx, "", message);
    }
    
    public YesNoDialog(final Context ctx, final int message) {
        this(ctx, "", ctx.getString(message));
    }
    
    public YesNoDialog(final Context ctx, final int title, final int message) {
        this(ctx, ctx.getString(title), ctx.getString(message));
    }

    /**
     * yesOnLeft is assigned after the chained call, which is early enough because it is read only
     * in onCreate.
     */
    public YesNoDialog(final Context ctx, final int message, final boolean yesOnLeft) {
        this(ctx, "", ctx.getString(message));
        this.yesOnLeft = yesOnLeft;
    }
    
    /**
     * Every other constructor ends here. yesOnLeft defaults to false, which puts the no button on
     * the left.
     */
    public YesNoDialog(final Context context, final String title, final String message) {
        super(context, R.layout.I0);
        this.listeners = new HashSet();
        this.title = title;
        this.message = message;
        this.yesOnLeft = false;
    }

}
