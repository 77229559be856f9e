/*
 * Shows a chat popup sized to 85% of the screen, listing messages through a ChatAdapter and
 * passing typed text or abuse reports to a ChatSender. Messages added before onCreate are only
 * stored and appear once the adapter is attached there. Send dismisses the dialog after a
 * non-empty message, while the keyboard Done action sends but leaves it open.
 */
package com.brisaro.blackjack.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.blackjack.adapters.ChatAdapter;
import com.brisaro.blackjack.interfaces.ChatSender;
import com.brisaro.blackjack.models.ChatMessage;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlackjackChatDialog extends Dialog {
    public FrameLayout parentLayout;
    public EditText chatInput;
    public ListView chatListView;
    /**
     * Shared with the adapter built in onCreate, so adding here changes what the list view shows.
     */
    public List messages;
    public ImageView sendButton;
    public ImageButton reportAbuseButton;
    public ImageView closeButton;
    public ChatAdapter chatAdapter;
    public ChatSender chatSender;
    /**
     * The context is read from this reference in the constructor and again in onCreate for the
     * adapter.
     */
    public final WeakReference contextRef;

    public BlackjackChatDialog(WeakReference contextRef, ChatSender chatSender) {
        super((Context) contextRef.get(), R.style.CustomProgressDialogTheme);

        messages = new ArrayList<>();
        this.chatSender = chatSender;
        this.contextRef = contextRef;
    }

    public static ChatSender getChatSender(BlackjackChatDialog dialog) {
        return dialog.chatSender;
    }

    /**
     * Must run after setContentView, since the ids are looked up in the inflated layout.
     */
    public final void initViews() {
        parentLayout = findViewById(R.id.chat_dialog_parent);
        sendButton =  findViewById(R.id.send_btn);
        closeButton =  findViewById(R.id.close_btn);
        chatInput =  findViewById(R.id.chatBox);
        chatListView =  findViewById(R.id.chatListview);
        reportAbuseButton = findViewById(R.id.chat_reportAbuseBtn);
    }

    /**
     * Before onCreate the adapter is still null, so the message is only stored; the adapter
     * created later reads the whole list.
     */
    public void addMessage(ChatMessage msg) {
        messages.add(msg);
        if(chatAdapter!=null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blackjack_chat_dialog_layout);
        initViews();
        chatInput.setMaxEms(120);
        // On a 1920 by 1080 screen this gives 1632 by 918 (1920 × 0.85 and 1080 × 0.85).
        parentLayout.getLayoutParams().width = (int) (ScreenDimension.getInstance(getContext()).width * 0.85f);
        parentLayout.getLayoutParams().height = (int) (ScreenDimension.getInstance(getContext()).height * 0.85f);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clearing the input after dismissing means a reopened dialog starts empty.
                chatInput.setText("");
                chatInput.clearFocus();
            }
        });
        reportAbuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report goes to the sender before dismissing, and nothing typed is sent.
                BlackjackChatDialog.getChatSender(BlackjackChatDialog.this).onReportButtonPressed();
                dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing and keeps the dialog open.
                if (!chatInput.getText().toString().isEmpty()) {
                    chatSender.send(chatInput.getText().toString());
                    chatInput.setText("");
                    chatInput.clearFocus();
                    dismiss();
                }
            }
        });
        chatAdapter = new ChatAdapter(messages, (Context) contextRef.get());
        chatListView.setAdapter(chatAdapter);
        DisplayMetrics display = CommonApplication.getInstance().getDisplayMetrics();
        // getMetrics writes into the DisplayMetrics object passed in, so the application's shared
        // instance takes this window's display values.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Like the send button, Done ignores empty input, but it leaves the
                // dialog open; every action is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE && !chatInput.getText().toString().isEmpty()) {
                    chatSender.send(chatInput.getText().toString());
                    chatInput.setText("");
                    chatInput.clearFocus();
                }
                return true;
            }
        });
    }
}
