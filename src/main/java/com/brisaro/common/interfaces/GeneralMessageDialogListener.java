/*
 * Single callback reporting which dialog button was clicked, by position.
 */
package com.brisaro.common.interfaces;

public interface GeneralMessageDialogListener {
    void onButtonClicked(int position);
}
