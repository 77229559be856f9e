/*
 * Callbacks from a messaging dialog: loading the inbox and threads, paging further by the item
 * count already shown, confirming or selecting messages, opening a profile (by a string id) and
 * sending a private message.
 */
package com.brisaro.common.interfaces;

public interface SocialDialogListener {
    void onDialogDismissed();

    void loadInbox();

    void loadMoreInbox(int totalItemCount);

    void loadThread(long threadId);

    void loadMoreThreadMessages(long threadId, int totalItemCount);

    void onThreadConfirmed(long threadId);

    void openUserProfile(String userId);

    void onMessageSelected(long messageId);

    void sendPrivateMessage(long recipientId, String message);
}
