package unnamed;

import android.content.Context;
import android.os.Handler;

import com.brisaro.blackjack.dialogs.BlackjackChatDialog;
import com.brisaro.blackjack.interfaces.ChatSender;
import com.brisaro.blackjack.models.ChatMessage;

import java.lang.ref.WeakReference;

/**
 * The table screen's chat dialog: the blackjack chat dialog, shown with the table's whole chat
 * log. Typed text goes to the table's handler as message 16385; the report button goes to the
 * ActionListener.
 */
public class ChatDialog extends BlackjackChatDialog {
    public static final int CHAT_TEXT = 16385;
    private ActionListener actionListener;

    public ChatDialog(Context context, final Handler handler) {
        super(new WeakReference<>(context), null);
        chatSender = new ChatSender() {
            @Override
            public void send(String msg) {
                handler.obtainMessage(CHAT_TEXT, msg).sendToTarget();
            }

            @Override
            public void onReportButtonPressed() {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        };
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shows the full log, one row a line of "name: message"; the short log is for a compact view
     * that this dialog does not have.
     */
    public void setChatText(String fullLog, String shortLog) {
        messages.clear();
        for (String line : fullLog.split("\n")) {
            int colon = line.indexOf(": ");
            if (colon >= 0) {
                messages.add(new ChatMessage(0L, line.substring(colon + 2), line.substring(0, colon).trim()));
            }
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }
}
