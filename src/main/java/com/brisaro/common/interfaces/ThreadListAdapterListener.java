/*
 * Callbacks from a message thread list: replying by message id, following a table link.
 */
package com.brisaro.common.interfaces;

public interface ThreadListAdapterListener {
    void onReplyClicked(long messageId);

    void onTableLinkClicked(String message);
}
