/*
 * Single callback carrying a report reason and the reported user id.
 */
package com.brisaro.common.interfaces;

public interface ReportUserDialogListener {
    void onUserReported(String reason, long userId);
}
