package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.InboxResponse;
import com.brisaro.common.platform.responses.PrivateMessageResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.brisaro.common.views.MyTextView;

import java.util.List;

/**
 * Lists private message threads, one row per thread, built from the thread's first message.
 */
public class InboxListAdapter
        extends BaseAdapter {
    public final Context context;
    public LayoutInflater inflater;
    public InboxListAdapterListener listener;
    public List<PrivateMessageThreadResponse> threads;

    public InboxListAdapter(Context context, InboxListAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    }

    /**
     * Gives the click listeners created in getView access to the listener.
     */
    public static InboxListAdapterListener getListener(InboxListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * A null thread list in the response is ignored. Appending needs setThreads to have stored a
     * non-null list first, and it fails after clear().
     */
    public void addThreads(InboxResponse inboxResponse) {
        if (inboxResponse.privateMessageThreadsResponse == null) {
            return;
        }
        Log.debug("InboxListAdapter", "addList()");
        this.threads.addAll(inboxResponse.privateMessageThreadsResponse);
        notifyDataSetChanged();
    }

    /**
     * No notify is sent here. getCount reports 0 the next time it is asked.
     */
    public void clear() {
        this.threads = null;
    }

    /**
     * Keeps the response's own list, so later addThreads calls append into that same list.
     */
    public void setThreads(InboxResponse inboxResponse) {
        this.threads = inboxResponse.privateMessageThreadsResponse;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (this.threads == null) {
            return 0;
        }
        return this.threads.size();
    }

    public PrivateMessageThreadResponse getItem(int position) {
        return this.threads.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        int visibility = View.VISIBLE;
        if (view == null) {
            view = this.inflater.inflate(R.layout.d0, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rowContainer = ((LinearLayout) view.findViewById(R.id.d8));
            viewHolder.avatar = ((ImageView) view.findViewById(R.id.X7));
            viewHolder.nameText = ((MyTextView) view.findViewById(R.id.b8));
            viewHolder.messageText = ((MyTextView) view.findViewById(R.id.a8));
            viewHolder.messageText.autoSize = false;
            viewHolder.dateText = ((MyTextView) view.findViewById(R.id.e8));
            viewHolder.unreadCountText = ((MyTextView) view.findViewById(R.id.c8));
            viewHolder.replyButton = ((Button) view.findViewById(R.id.Y7));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final PrivateMessageThreadResponse thread = getItem(position);
        // Each thread needs at least one message. The first one supplies the preview text, the
        // date and the participants.
        PrivateMessageResponse privateMessage = thread.privateMessagesResponse.get(0);

        // The avatar shows the other participant of the thread
        long userId = privateMessage.from_general_uid == CommonApplication.getInstance().getMainResponse().general_uid ? privateMessage.to_general_uid : privateMessage.from_general_uid;
        // The width is 0 before layout, so it falls back to 33dp. At density 3.0 that is 99px,
        // with radius (int)(0.5 * 99) = 49.
        int imageWidth = viewHolder.avatar.getWidth();
        if (imageWidth == 0) {
            imageWidth = (int) (33.0F * CommonApplication.getInstance().getDisplayMetrics().density);
        }
        AsyncDrawableMechanism.loadRoundedImage(this.context, viewHolder.avatar, new GetGeneralUserProfileImageRequest(userId, imageWidth), (int) (0.5F * imageWidth));
        if (thread.new_private_messages == 0) {
            viewHolder.rowContainer.setBackgroundResource(R.drawable.U0);
        } else {
            viewHolder.rowContainer.setBackgroundResource(R.drawable.T0);
        }
        viewHolder.nameText.setText(UserName.getDisplayName(thread.generalUserLightResponse));
        viewHolder.messageText.setText(privateMessage.message);
        viewHolder.dateText.setText(DateUtils.formatRelativeTime(privateMessage.date_reg));
        // The count label is hidden when there are zero or fewer new messages, but its text is
        // still updated.
        if (thread.new_private_messages <= 0) {
            visibility = View.GONE;
        }
        viewHolder.unreadCountText.setVisibility(visibility);
        viewHolder.unreadCountText.setText(thread.new_private_messages + " " + this.context.getString(R.string.g3));
        // Listeners are set again on every bind so that a recycled row acts on its current thread
        // and position.
        viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InboxListAdapter.getListener(InboxListAdapter.this).openThread(thread.thread_id, UserName.getDisplayName(thread.generalUserLightResponse));
            }
        });
        viewHolder.rowContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InboxListAdapter.getListener(InboxListAdapter.this).selectItem(position);
            }
        });
        // This runs after the earlier setText and replaces its text. Every occurrence of the
        // marker is stripped from the displayed preview.
        if (privateMessage.message.contains("tableIdLinkIncluded:")) {
            viewHolder.messageText.setText(privateMessage.message.replace("tableIdLinkIncluded:", ""));
        }
        return view;
    }

    /**
     * Receives the reply action for a thread and the selection of a row by its position.
     */
    public static abstract interface InboxListAdapterListener {
        public abstract void openThread(long threadId, String userName);

        public abstract void selectItem(int position);
    }

    public static class ViewHolder {
        public ImageView avatar;
        public MyTextView dateText;
        public MyTextView messageText;
        public MyTextView nameText;
        public Button replyButton;
        public LinearLayout rowContainer;
        public MyTextView unreadCountText;
    }
}
