/*
 * Dialog for reporting a chat message with a typed reason. The report button is enabled only while
 * the reason has non-blank text. Pressing it dismisses the dialog and then passes the stored
 * message and the reason, untrimmed, to each registered listener. Listeners are held in a set, so
 * adding the same one twice registers it once, and this class never removes any.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReportChatDialogListener;
import com.brisaro.common.views.MyButton;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReportChatDialog extends GeneralSmallDialog {
  public EditText reasonInput;
  public String reportedMessage;
  public Set listeners = new HashSet();
  public MyButton cancelButton;
  public MyButton reportButton;

  public ReportChatDialog(Context context) {
    super(context, R.layout.t0);
  }

  public void addListener(ReportChatDialogListener listener) {
    listeners.add(listener);
  }

  public final void notifyListeners(String reason) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
      ((ReportChatDialogListener) iterator.next()).onChatReported(reportedMessage, reason);
    }
  }

  public void showFor(String reportedMessage) {
    // The message is stored before showing so that a report press sends the message for this
    // showing.
    this.reportedMessage = reportedMessage;
    show();
    // Cleared after show because the field exists only once onCreate has run; the text watcher
    // then re-runs updateSubmitState and disables the button.
    reasonInput.setText("");
  }

  public final void updateSubmitState() {
    // Whitespace-only input such as "   " trims to length 0 and keeps the button disabled.
    if (reasonInput.getText().toString().trim().length() != 0) {
      reportButton.setEnabled(true);
    } else {
      reportButton.setEnabled(false);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    reportButton = findViewById(R.id.ca);
    cancelButton = findViewById(R.id.aa);
    reasonInput = findViewById(R.id.ba);
    reasonInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
      }

      @Override
      public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        updateSubmitState();
      }
    });
    reportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismisses before notifying; the reason is read from the field afterwards, and the field
        // still holds the text.
        ReportChatDialog.this.dismiss();
        notifyListeners(reasonInput.getText().toString());
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ReportChatDialog.this.dismiss();
      }
    });
    // Sets the initial disabled state before any typing happens.
    updateSubmitState();
  }
}
