/*
 * Dialog for writing a private message to one recipient. showFor stores the recipient id, shows
 * the dialog, then sets the header to a localized prefix plus the recipient name and clears the
 * input. The send button passes the id and the current text to the listener; the dialog itself
 * stays open and does not check the text.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.SendPrivateMessageDialogListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class SendPrivateMessageDialog extends GeneralSmallDialog {
    public DialogEditText messageInput;
    public MyTextView recipientText;
    public long recipientId;
    /**
     * When null, pressing send does nothing.
     */
    public SendPrivateMessageDialogListener listener;

    public SendPrivateMessageDialog(Context context) {
        super(context,R.layout.w0);
    }

    public void setListener(SendPrivateMessageDialogListener listener) {
        this.listener = listener;
    }

    public final void sendMessage() {
        if (listener != null) {
            listener.onSendPrivateMessage(recipientId,messageInput.getText());
        }
    }

    public void showFor(long recipientId, String recipientName) {
        this.recipientId = recipientId;
        show();
        // Set after show because recipientText is bound in onCreate, which runs on the first show;
        // the header is the prefix string, one space, then the name.
        recipientText.setText(getContext().getString(R.string.q4)+" "+recipientName);

        // Cleared on every showFor, so a draft never carries over to the next recipient.
        messageInput.setText("");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        recipientText = (MyTextView)findViewById(R.id.bc);
        messageInput = (DialogEditText)findViewById(R.id.A2);
        MyButton sendButton = (MyButton)findViewById(R.id.g5);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

}
