/*
 * Single callback carrying the recipient id and private message text.
 */
package com.brisaro.common.interfaces;

public interface SendPrivateMessageDialogListener {
    void onSendPrivateMessage(long recipientId, String message);
}
