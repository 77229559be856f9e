/*
 * Dialog for reporting a user by picking a reason from a spinner. Position 0 keeps submit
 * disabled. The last position stands for a custom reason, shows a text box and needs non-blank
 * text in it. Any other position enables submit directly. Submitting dismisses the dialog and
 * passes the reason and the stored user id to each listener: the typed text for the last entry,
 * otherwise the spinner item itself. showFor records the id, shows the dialog, then resets the
 * spinner and the text.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReportUserDialogListener;
import com.brisaro.common.views.MyButton;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReportUserDialog extends GeneralSmallDialog {
  public Spinner reasonSpinner;
  public MyButton submitButton;
  public EditText otherReasonInput;
  public View otherReasonLayout;
  public long userId;
  /**
   * A set, so a listener added twice is notified once; removeListener takes it out again.
   */
  public Set listeners = new HashSet();

  public ReportUserDialog(Context context) {
    super(context, R.layout.u0);
  }

  public void addListener(ReportUserDialogListener listener) {
    listeners.add(listener);
  }

  public final void notifyListeners(String reason, long userId) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
      ((ReportUserDialogListener) iterator.next()).onUserReported(reason, userId);
    }
  }

  public void removeListener(ReportUserDialogListener listener) {
    listeners.remove(listener);
  }

  public void showFor(long userId) {
    this.userId = userId;
    show();
    // Reset after show because the views are bound in onCreate, which runs on the first show.
    reasonSpinner.setSelection(0);
    otherReasonInput.setText("");
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    reasonSpinner = findViewById(R.id.ga);
    submitButton = findViewById(R.id.ha);
    View cancelButton = findViewById(R.id.da);
    otherReasonInput = findViewById(R.id.fa);
    otherReasonLayout = findViewById(R.id.ea);
    otherReasonInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
      }

      @Override
      public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        updateState();
      }
    });
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ReportUserDialog.this.dismiss();
        // The last entry sends the typed text untrimmed; every other entry sends the adapter item,
        // which must be a String for the cast to work.
        if (reasonSpinner.getSelectedItemPosition() == reasonSpinner.getAdapter().getCount() - 1) {
          notifyListeners(otherReasonInput.getText().toString(), userId);
        } else {
          notifyListeners((String) reasonSpinner.getAdapter().getItem(reasonSpinner.getSelectedItemPosition()), userId);
        }
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ReportUserDialog.this.dismiss();
      }
    });
    reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        updateState();
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterview) {
        updateState();
      }
    });
    // Starts on position 0, the entry that keeps submit disabled.
    reasonSpinner.setSelection(0);
  }

  // The last spinner entry stands for a reason typed in by the user
  public final void updateState() {
    // Position -1 means nothing is selected. For a five-entry adapter, position 0 disables submit,
    // position 4 needs typed text, and positions 1 to 3 enable it. With a single entry, position 0
    // is also the last, so submit is disabled but the text box is shown.
    if (reasonSpinner.getSelectedItemPosition() == -1
        || reasonSpinner.getSelectedItemPosition() == 0) {
      submitButton.setEnabled(false);
    } else if (reasonSpinner.getSelectedItemPosition() == reasonSpinner.getAdapter().getCount() - 1) {
      if (otherReasonInput.getText().toString().trim().length() != 0) {
        submitButton.setEnabled(true);
      } else {
        submitButton.setEnabled(false);
      }
    } else {
      submitButton.setEnabled(true);
    }
    // Visibility is decided separately from the enabled state, so the text box follows the
    // selection whether or not any text has been typed.
    if (reasonSpinner.getSelectedItemPosition() == reasonSpinner.getAdapter().getCount() - 1) {
      otherReasonInput.setVisibility(View.VISIBLE);
      otherReasonLayout.setVisibility(View.VISIBLE);
    } else {
      otherReasonInput.setVisibility(View.GONE);
      otherReasonLayout.setVisibility(View.GONE);
    }
  }
}
