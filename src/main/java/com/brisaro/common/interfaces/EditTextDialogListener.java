/*
 * Single callback handing the submitted text of an edit dialog.
 */
package com.brisaro.common.interfaces;

public interface EditTextDialogListener {
    void onTextSubmitted(String text);
}
