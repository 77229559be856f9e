/*
 * Callbacks for the two answers of a yes/no dialog.
 */
package com.brisaro.common.interfaces;

public interface YesNoDialogListener {
    void onYes();

    void onNo();
}
