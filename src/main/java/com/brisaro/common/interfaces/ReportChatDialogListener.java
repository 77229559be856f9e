/*
 * Single callback carrying a reported chat message and its reason.
 */
package com.brisaro.common.interfaces;

public interface ReportChatDialogListener {
    void onChatReported(String reportedMessage, String reason);
}
