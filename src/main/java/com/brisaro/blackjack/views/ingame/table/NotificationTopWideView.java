/*
 * Shows a full-width banner with a message and a join button. Tapping the button opens a yes/no
 * confirmation, and "yes" notifies the JoinNowListener. show must be called after construction: it
 * adds the text and button and starts a 15-second timeout. Confirming, declining or timing out all
 * end in dismiss, which hides the banner, cancels pending callbacks and detaches it from its
 * parent.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.blackjack.interfaces.JoinNowListener;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.YesNoDialogListener;

import eu.weldaria.games.R;

public class NotificationTopWideView extends LinearLayout {

    public final JoinNowListener joinListener;
    public final Handler handler;
    public final String dialogText, message, buttonText;

    public NotificationTopWideView(Context context, String message, String dialogText, String buttonText, JoinNowListener listener) {
        super(context);

        this.message = message;
        this.dialogText = dialogText;
        this.buttonText = buttonText;
        this.joinListener = listener;

        // A no-argument Handler posts to the looper of the thread that builds this view.
        handler = new Handler();

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setBackgroundResource(R.drawable.notification_view_gradient_background);

        setPadding(0, (int) getResources().getDimension(R.dimen.notification_msg_top_btm_padding), 0, (int) getResources().getDimension(R.dimen.notification_msg_top_btm_padding));

        // Places the banner at 15% of the screen height from the top.
        setY(ScreenDimension.getInstance(getContext()).height * 0.15f);
    }

    private void showConfirmDialog(View v) {
        final YesNoDialog dialog = new YesNoDialog(getContext(), dialogText);
        // Both answers dismiss the dialog and the banner. Only "yes" calls the listener, and it
        // does so before dismissing.
        dialog.addYesNoDialogListener(new YesNoDialogListener() {
            @Override
            public void onNo() {
                dialog.dismiss();
                dismiss();
            }

            @Override
            public void onYes() {
                joinListener.onJoinNowRequested();
                dialog.dismiss();
                dismiss();
            }
        });
        dialog.show();
    }

    private void onTimeout() {
        dismiss();
    }

    public void dismiss() {
        setVisibility(GONE);
        // Passing null removes every pending callback, so the timeout cannot fire after a manual
        // dismiss.
        handler.removeCallbacksAndMessages(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Text size is 5.2% of the display height; for example, 1080 px gives about 56 px.
     */
    public NotificationTopWideView show() {
        TextView text = new PassionRegularTextView(getContext(), CommonApplication.getInstance().getDisplayMetrics().heightPixels * 0.052f);

        text.setTextColor(Color.WHITE);
        addView(text);
        text.setText(message);
        addView(new JoinNowButton(getContext(), this::showConfirmDialog, buttonText));

        // Dismisses the banner automatically after 15000 ms if no answer was given.
        handler.postDelayed(this::onTimeout, 15 * 1000);
        return this;
    }
}
