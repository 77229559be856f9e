/*
 * Shows private messages in one ListView that switches between two modes: a list of inbox threads
 * and a single conversation. Each mode swaps the adapter, the margins and the reply area. The
 * dialog does not fetch data itself: it asks a SocialDialogListener for inbox pages, thread pages,
 * sends, profile opens and confirmations, and that code calls back into showInbox, showThread,
 * appendInboxPage or appendThreadPage with the results. Paging works through a scroll listener
 * that is installed one second after the next layout. The two loading flags allow only one page
 * request until the matching append clears them. setListener must be called before any interaction
 * or dismiss, because the listener is used without a null check.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.InboxListAdapter;
import com.brisaro.common.adapters.ThreadListAdapter;
import com.brisaro.common.interfaces.SocialDialogListener;
import com.brisaro.common.interfaces.ThreadListAdapterListener;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.responses.InboxResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.UserName;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.List;

public class InboxDialog extends GeneralBigDialog
{

    /**
     * Kept for creating the adapters and the confirmation dialog, and for looking up strings.
     */
    private final Context context;
    private MyTextView threadTitle;
    private MyTextView emptyView;
    private ImageButton backButton;
    private DialogEditText messageInput;
    private MyButton sendButton;

    /**
     * Thread id used by THREAD reloads and by thread paging. It is set when an inbox row is
     * selected, not by showThread.
     */
    protected long currentThreadId;

    private FrameLayout replyContainer;
    private ListView listView;
    private ViewAnimator replyAnimator;
    private InboxListAdapter inboxAdapter;
    private ThreadListAdapter threadAdapter;
    private SendPrivateMessageDialog sendDialog;

    private SocialDialogListener listener;

    private MsgMode mode;

    /**
     * Paging guards. Each is true from the moment a page is requested until the matching append
     * method, or the delayed scroll-listener setup, resets it. This way one scroll burst sends at
     * most one request.
     */
    private boolean inboxLoadingMore = false;
    private boolean threadLoadingMore = false;

    public InboxDialog(final Context context)
    {
        super(context, R.layout.T);
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show()
    {
        // SOCIAL_OPEN is tracked only when the dialog was not already visible, so repeated show
        // calls do not log it again.
        if (!isShowing())
        {
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SOCIAL_OPEN);
        }

        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Calls clear on both adapters and drops the send dialog reference before notifying the
        // listener.
        if (inboxAdapter != null)
            inboxAdapter.clear();
        if (threadAdapter != null)
            threadAdapter.clearThread();
        if (sendDialog != null)
            sendDialog = null;

        listener.onDialogDismissed();
    }

    public void setListener(SocialDialogListener listener)
    {
        this.listener = listener;
    }

    public void showInbox(InboxResponse inbox)
    {
        if(inbox == null)
            return;

        // The empty view shows when the thread list is null or has no entries.
        if(inbox.privateMessageThreadsResponse != null && inbox.privateMessageThreadsResponse.size() != 0)
        {
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }

        inboxAdapter.setThreads(inbox);
        // Inbox mode hides the reply area and puts inboxAdapter on the list.
        replyContainer.setVisibility(View.GONE);
        listView.setAdapter(inboxAdapter);
        replyAnimator.setVisibility(View.GONE);
        mode = MsgMode.INBOX;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // The margin is 6 dp converted to pixels; at density 2.0 that is 12 px. Inbox mode applies
        // it on the left, top and right; thread mode drops the top margin.
        int margin = (int)(6 * CommonApplication.getInstance().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, 0);
        listView.setLayoutParams(params);

        // Sums the unread counts across threads. For example, threads with 2, 0 and 3 new messages
        // give 5, which is passed to onInboxLoaded.
        int inboxCount = 0;
        List<PrivateMessageThreadResponse> inbotMessages = inbox.privateMessageThreadsResponse;
        if (inbotMessages != null)
        {
            for (PrivateMessageThreadResponse t : inbotMessages)
            {
                inboxCount += t.new_private_messages;
            }
        }

        // The paging listener is attached only after the next layout pass plus one second, so the
        // list's initial fill does not trigger loads. setOnScrollListener replaces any listener
        // already set, including the thread-mode one.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        inboxLoadingMore = false;
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView arg0, int arg1) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem,
                                                 int visibleItemCount, int totalItemCount) {
                                // Asks for the next page when the last row is visible and the
                                // total is a nonzero multiple of 50, which holds only while every
                                // page received so far was full. For example, 50 rows with first
                                // visible row 44 and 6 rows visible calls loadMoreInbox(50), while
                                // a total of 73 requests nothing.
                                if (firstVisibleItem + visibleItemCount >= totalItemCount &&
                                        !inboxLoadingMore &&
                                        totalItemCount >= 50 &&
                                        visibleItemCount > 0 && totalItemCount % 50 == 0)
                                {
                                        listener.loadMoreInbox(totalItemCount);
                                        inboxLoadingMore = true;
                                }
                            }
                        });
                    }
                }, 1000);
                // Removing the listener after its first call makes this setup run once per
                // showInbox call.
                removeLayoutListener(listView, this);
            }
        });

        // The timestamp passed is the time of this call.
        onInboxLoaded(inboxCount, System.currentTimeMillis());
    }

    public static void removeLayoutListener(View listView,
                                            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // removeOnGlobalLayoutListener needs API level 16 or higher.
        listView.getViewTreeObserver().removeOnGlobalLayoutListener
                (onGlobalLayoutListener);
    }

    /**
     * Empty hook called at the end of showInbox with the unread total and the time; subclasses can
     * override it.
     */
    public void onInboxLoaded(int inboxCount, long lastUpdated)
    {

    }

    public void showThread(final PrivateMessageThreadResponse thread)
    {
        if(thread == null)
            return;

        threadAdapter.setThread(thread);
        replyContainer.setVisibility(View.VISIBLE);
        threadTitle.setText(UserName.getDisplayName(thread.generalUserLightResponse));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int margin = (int)(6 * CommonApplication.getInstance().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        listView.setLayoutParams(params);

        listView.setAdapter(threadAdapter);

        int replyContainerVisibleIndex = 0;
        FriendshipStatus f_status = thread.friendship_status;
        // Reply child 0 is shown only for FRIENDS or FACEBOOK_FRIENDS. Any other status, including
        // null, shows child 1.
        if (f_status != FriendshipStatus.FACEBOOK_FRIENDS && f_status != FriendshipStatus.FRIENDS)
        	replyContainerVisibleIndex = 1;

        replyAnimator.setDisplayedChild(replyContainerVisibleIndex);
        replyAnimator.setVisibility(View.VISIBLE);
        mode = MsgMode.THREAD;

        // Posted so the jump to the last message happens after the list has taken up the new
        // adapter. With 20 messages, row 19 is selected.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(threadAdapter.getCount() - 1);
            }
        });

        // The same delayed one-shot setup as in showInbox, but here paging triggers when the top
        // of the list is reached.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(((new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @Override
                    public void onGlobalLayout()
                    {
                        listView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                threadLoadingMore = false;
                                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                                    @Override
                                    public void onScrollStateChanged(AbsListView arg0, int arg1) {

                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem,
                                                         int visibleItemCount, int totalItemCount) {
                                        // Fires when the first row is visible and the total is a
                                        // nonzero multiple of 50. For example, 100 messages
                                        // scrolled to the top calls
                                        // loadMoreThreadMessages(currentThreadId, 100).
                                        if (firstVisibleItem == 0 &&
                                                !threadLoadingMore &&
                                                totalItemCount >= 50 &&
                                                visibleItemCount > 0 && totalItemCount % 50 == 0)
                                        {
                                            listener.loadMoreThreadMessages(currentThreadId, totalItemCount);
                                            threadLoadingMore = true;
                                        }
                                    }
                                });
                            }
                        }, 1000 );
                        removeLayoutListener(listView, this);
                    }

                }
                )));
    }


    /**
     * Only asks the listener for data. The mode field changes later, when showInbox or showThread
     * is called with the result.
     */
    private void switchToMode(MsgMode newMode)
    {
        switch (newMode)
        {
            case INBOX:
            {
		         listener.loadInbox();
                break;
            }

            case THREAD:
            {
                listener.loadThread(currentThreadId);
                break;
            }

            default:
                break;
        }
    }

    private void initViews()
    {
        replyContainer = (FrameLayout) findViewById(R.id.h5);
        backButton = (ImageButton) findViewById(R.id.d5);
        threadTitle = (MyTextView) findViewById(R.id.e5);
        listView = (ListView) findViewById(R.id.c5);
        emptyView = (MyTextView) findViewById(R.id.f5);
        replyAnimator = (ViewAnimator) findViewById(R.id.a5);
        messageInput = (DialogEditText) findViewById(R.id.b5);
        sendButton = (MyButton) findViewById(R.id.g5);

        inboxAdapter = new InboxListAdapter(context, new InboxListAdapter.InboxListAdapterListener() {

                    @Override
                    public void selectItem(int index) {
                        // Selecting a row opens a thread only while the inbox adapter is on the
                        // list.
                        if (listView.getAdapter() == inboxAdapter)
                        {
                            currentThreadId = inboxAdapter.getItem(index).thread_id;
                            switchToMode(MsgMode.THREAD);
                        }
                        else if(listView.getAdapter() == threadAdapter)
                        {

                        }
                    }

                    @Override
                    public void openThread(long threadId, String userName)
                    {
                        final long tId = threadId;

                        // Title and message are empty here and filled in by showTitleAndMessage.
                        // Yes passes the thread id to onThreadConfirmed; No does nothing.
                        YesNoDialog dialog = new YesNoDialog(context, "", "");
                        dialog.addYesNoDialogListener(new YesNoDialogListener()
                                {
                                    @Override
                                    public void onNo()
                                    {
                                    }

                                    @Override
                                    public void onYes()
                                    {
                                        listener.onThreadConfirmed(tId);
                                    }

                                }
                        );
                        dialog.showTitleAndMessage(context.getString(R.string.v4), context.getString(R.string.u4)+userName);
                    }
                });

        threadAdapter = new ThreadListAdapter(context, new ThreadListAdapterListener(){

            @Override
            public void onTableLinkClicked(String userId)
            {
                listener.openUserProfile(userId);
                // Dismissing after opening the profile also clears the adapters and calls
                // onDialogDismissed.
                dismiss();
            }

            @Override
            public void onReplyClicked(long messageId)
            {
                listener.onMessageSelected(messageId);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                onSendClicked(v);
            }
        });

        // The dialog starts in inbox mode with the reply area hidden until showInbox or showThread
        // supplies data.
        listView.setAdapter(inboxAdapter);
        replyAnimator.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener()
        {

                    @Override
                    public void onClick(View v)
                    {
                        onBackClicked(v);
                    }

                });

        mode = MsgMode.INBOX;
    }

    private void onSendClicked(View v)
    {
        // Blocks top-of-thread paging while the send is handled; the flag stays set until
        // appendThreadPage or the next showThread setup clears it. threadAdapter must already hold
        // a thread, since the recipient id comes from it.
        threadLoadingMore = true;
        listener.sendPrivateMessage(threadAdapter.getThread().generalUserLightResponse.id, messageInput.getText());
        messageInput.setText("");
    }

    private void onBackClicked(View v)
    {
        switchToMode(MsgMode.INBOX);
    }

    public void appendInboxPage(InboxResponse newInbox)
    {
        if(newInbox == null || newInbox.privateMessageThreadsResponse == null || inboxAdapter == null)
            return;

        // Selecting previousCount scrolls to the first appended row; with 50 rows before, row 50
        // is selected.
        int previousCount = inboxAdapter.getCount();
        inboxAdapter.addThreads(newInbox);
        inboxAdapter.notifyDataSetChanged();

        listView.setSelection(previousCount);
        // Clearing the guard lets the scroll listener request the following page.
        inboxLoadingMore = false;
    }

    public void appendThreadPage(PrivateMessageThreadResponse thread)
    {
        if(thread == null || thread.privateMessagesResponse == null || threadAdapter == null)
            return;

        int previousCount = threadAdapter.getCount();
        threadAdapter.addMessages(thread);
        threadAdapter.notifyDataSetChanged();

        // Selects the row at the number of added rows minus one. With 50 rows before and 80 after,
        // row 29 is selected.
        listView.setSelection(threadAdapter.getCount() - previousCount - 1);
        threadLoadingMore = false;
    }

    public long getSelectedThreadId()
    {
        return currentThreadId;
    }

    public void reloadCurrentMode()
    {
        // The choice depends on the current mode: THREAD reloads the current thread, and any
        // other mode reloads the inbox.
        if(mode == MsgMode.THREAD)
            listener.loadThread(currentThreadId);
        else
            listener.loadInbox();
    }


    /**
     * INBOX lists threads with inboxAdapter, and THREAD shows one conversation with threadAdapter.
     * mode is set only in initViews, showInbox and showThread, and reloadCurrentMode reads it.
     */
    public enum MsgMode
    {
        INBOX, THREAD;
    }
}
