/*
 * Small dialog with two modes on one layout. The diamond confirmation shows a title and a diamond
 * amount with the text field hidden; the password prompt also shows the field, pre-filled with a
 * message. Pressing the play area passes the field's current text to the listener, which must be
 * set through setListener. onStop clears the field and listener references, and onStart finds the
 * field again.
 */
package com.brisaro.blackjack.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.common.dialogs.GeneralSmallDialog;
import com.brisaro.common.interfaces.EditTextDialogListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

public class PrivateTablesDiamondOrPasswordEnterDialog extends GeneralSmallDialog {

    /*******************************************
     * FIELDS
     *******************************************/

    // [ VIEWS ]
    public DialogEditText passwordEditText;
    public MyTextView titleText;
    public MyTextView playButtonText;
    public LinearLayout playButtonParent;


    // [ LISTENER ]
    public EditTextDialogListener listener;



    /*******************************************
     * CONSTRUCTORS
     *******************************************/

    public PrivateTablesDiamondOrPasswordEnterDialog(Context context) {
        super(context, R.layout.password_enter_private_table_dialog);

    }



    /*******************************************
     * INITIALIZATION
     *******************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are found here, once per dialog, and the show methods depend on them. The click
        // handler reads passwordEditText and listener at click time, so both must be set when the
        // play area is pressed; in diamond mode it still submits the hidden field's text.
        super.onCreate(savedInstanceState);

        // [ FIND VIEWS ]
        this.passwordEditText = (DialogEditText) findViewById(R.id.dialogPassEnterPT_editTxt);
        this.titleText = (MyTextView) findViewById(R.id.dialogPassEnterPT_txtTitle);
        this.playButtonParent = (LinearLayout) findViewById(R.id.dialogPassEnterPT_parentPlayBtn);
        this.playButtonText = (MyTextView) findViewById(R.id.dialogPassEnterPT_txtPlayBtn);

        // [ CLICK PLAY ]
        playButtonParent.setOnClickListener(action -> {
            // Return the password typed
            listener.onTextSubmitted(passwordEditText.getText());
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Bind the edit text again, as onStop releases it and onCreate runs only once
        this.passwordEditText = (DialogEditText) findViewById(R.id.dialogPassEnterPT_editTxt);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Release references
        this.passwordEditText = null;
        // After a stop the listener is gone too, so setListener must be called again before the
        // next play click.
        this.listener = null;
    }



    /*******************************************
     * SETTERS
     *******************************************/

    public void setListener(EditTextDialogListener listener) {
        this.listener = listener;
    }



    /*******************************************
     * SHOW DIALOG
     *******************************************/

    public void showDiamondPrompt(String title, int diamondAmount) {
        // show comes first because the first show runs onCreate, which finds titleText,
        // playButtonText and passwordEditText; setting text before that would hit null fields.
        show();

        // [ UPDATE TITLE ]
        titleText.setText(title);

        // [ UPDATE BUTTON TEXT ]
        playButtonText.setText(String.valueOf(diamondAmount));

        // [ SET MODE : DIAMOND CONFIRMATION ]
        // Hide the password EditText
        passwordEditText.setVisibility(View.GONE);
    }

    /**
     * Unlike the diamond prompt, this makes the field visible again, so switching modes on the
     * same dialog restores it; additionalMessage becomes the field's text, not a hint.
     */
    public void showPasswordPrompt(String title, int diamondAmount, String additionalMessage) {
        show();

        // [ UPDATE TITLE ]
        titleText.setText(title);

        // [ UPDATE BUTTON TEXT ]
        playButtonText.setText(String.valueOf(diamondAmount));

        // [ SET MODE : PASSWORD INPUT ]
        // Set the edit text's text
        passwordEditText.setText(additionalMessage);
        passwordEditText.setVisibility(View.VISIBLE);
    }

}
