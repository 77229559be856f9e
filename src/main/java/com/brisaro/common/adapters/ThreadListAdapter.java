/*
 * Backs a list view of one private-message thread, showing the thread's message list in reverse so
 * the last stored message fills the first row. setThread, clearThread and addMessages change the
 * shared messageThread and then trigger a refresh. getCount, getItem and getItemViewType all read
 * messageThread, and getView uses the view type to pick a layout for the current user's messages
 * or for other users' messages. Rows from other users load an avatar after layout, and reply taps
 * and marked table links go to the listener given at construction.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.ThreadListAdapterListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.PrivateMessageResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

public class ThreadListAdapter extends BaseAdapter {
    public ThreadListAdapterListener listener;
    /**
     * Null until setThread is called, and getCount reports 0 while it is null; addMessages appends
     * to this object's existing list rather than replacing it.
     */
    public PrivateMessageThreadResponse messageThread;
    public LayoutInflater inflater;
    public final Context context;

    public ThreadListAdapter(Context context, ThreadListAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches a row's child views in the view tag so recycled rows skip findViewById; all four ids
     * must exist in both row layouts, because each field is used whatever the row type.
     */
    public static class ViewHolder {
        public ImageView avatarView;
        public MyTextView messageText;
        public MyTextView dateText;
        public Button replyButton;
    }

    @Override
    public int getViewTypeCount() {
        // The two types match the 0 (own message) and 1 (other sender) values from
        // getItemViewType, so the list only passes getView a recycled row that has the same
        // layout.
        return 2;
    }

    public void addMessages(PrivateMessageThreadResponse response) {
        if(response != null && response.privateMessagesResponse!=null) {
            // Appended messages go to the end of the list, and with the reversed indexing they
            // show at the top: with 3 messages plus 2 appended, the count is 5 and position 0 maps
            // to index 4, the last one appended.
            messageThread.privateMessagesResponse.addAll(response.privateMessagesResponse);
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies the list. getCount reports 0 from now on.
     */
    public void clearThread() {
        messageThread = null;
        notifyDataSetChanged();
    }

    @Override
    public PrivateMessageResponse getItem(int position) {
        // messages are shown in reverse order
        int reversePosition = getCount() - 1 - position;
        // With a count of 4, position 0 reads index 3 and position 3 reads index 0.
        return messageThread.privateMessagesResponse.get(reversePosition);
    }

    public PrivateMessageThreadResponse getThread()  { return messageThread; }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so a message's id changes when messages are added.
        return position;
    }

    @Override
    public int getCount() {
        int count=0;
        if(messageThread!=null) {
            count = messageThread.privateMessagesResponse.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The sender is compared with the signed-in user's general_uid from the application's main
        // response; equal ids select the own-message layout.
        long myId = CommonApplication.getInstance().getMainResponse().general_uid;
        long messageSenderId = getItem(position).from_general_uid;
        boolean isMine = messageSenderId == myId;
        return isMine ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PrivateMessageResponse message = getItem(position);
        int type = getItemViewType(position);

        // A row is inflated only when nothing is recycled; with two view types, a non-null
        // convertView already has the layout for this type.
        if (convertView == null) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.message_thread_item_me,
                        parent, false);
            } else {
                convertView = inflater.inflate(R.layout.message_thread_item_other,
                        parent, false);
            }
            holder = new ThreadListAdapter.ViewHolder();
            holder.replyButton = convertView.findViewById(R.id.message_list_item_reply_button);
            holder.avatarView = convertView.findViewById(R.id.message_list_item_general_user_profile_image_view);
            holder.messageText = convertView.findViewById(R.id.message_list_item_message);
            holder.dateText = convertView.findViewById(R.id.message_list_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ThreadListAdapter.ViewHolder) convertView.getTag();
        }

        // Only other senders' rows show the avatar, and own rows use GONE so it takes no space;
        // both branches set visibility because recycled rows keep their old state.
        if (type != 0){
            holder.avatarView.setVisibility(View.VISIBLE);
            final ViewHolder finalHolder = holder;
            // The image request needs the view's pixel width, which is only known after layout, so
            // loading is deferred; a corner radius of half the size makes the image a circle, so
            // 96 px gives radius 48.
            Utilities.postAfterLayout(holder.avatarView, new Runnable() {
                @Override
                public void run() {
                    int imageSize = finalHolder.avatarView.getWidth();
                    GetGeneralUserProfileImageRequest request =
                            new GetGeneralUserProfileImageRequest(message.from_general_uid, imageSize);
                    AsyncDrawableMechanism.loadRoundedImage(context, finalHolder.avatarView,
                            request, (int) (imageSize * 0.5f));
                }
            });
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }

        holder.messageText.setText(message.message);
        holder.dateText.setText(DateUtils.formatRelativeTime(message.date_reg));
        // OR-ing the underline flag keeps the button's other paint flags, and it has no further
        // effect on a recycled button that already has the flag.
        holder.replyButton.setPaintFlags(holder.replyButton.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        holder.replyButton.setOnClickListener(view -> onMessageIdClicked(message, view));

        // Marked messages are shown as HTML with the marker removed and "Click here" underlined,
        // but the listener still receives the raw text with the marker included.
        if (message.message.contains("tableIdLinkIncluded:")) {
            holder.messageText.setText(Html.fromHtml(message.message.replace("tableIdLinkIncluded:","")
                    .replace("Click here","<u>Click here</u>")));
            holder.messageText.setClickable(true);
            holder.messageText.setOnClickListener(view -> onMessageTextClicked(message, view));
        } else {
            // A recycled row may have been a link row, so its clickable state and click listener
            // are cleared explicitly.
            holder.messageText.setClickable(false);
            holder.messageText.setOnClickListener(null);
        }

        return convertView;
    }

    private void onMessageIdClicked(PrivateMessageResponse message, View view) {
        listener.onReplyClicked(message.id);
    }

    private void onMessageTextClicked(PrivateMessageResponse message, View view) {
        listener.onTableLinkClicked(message.message);
    }

    public void setThread(PrivateMessageThreadResponse messageThread) {
        // Replaces the whole thread and, unlike addMessages, works when no thread was set; passing
        // null has the same effect as clearThread.
        this.messageThread = messageThread;
        notifyDataSetChanged();
    }
}
