/*
 * Shows a small dialog that asks for an email address, optionally with a message and a prefilled
 * value, and passes the typed text to an EditTextDialogListener on submit. Until the user has
 * accepted the terms, the submit button stays disabled and follows a consent checkbox. Views are
 * looked up in onCreate, which runs on the first show, so setHint needs the dialog to have been
 * created. Between showings, onStop drops the field and listener and onStart restores them.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.EditTextDialogListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class EmailSubscribeDialog extends GeneralSmallDialog
{
	public MyButton submitButton;
	public DialogEditText emailField;
	public EditTextDialogListener listener;
	public MyTextView messageText;
	private EditTextDialogListener stoppedListener;

	public EmailSubscribeDialog( Context context )
	{
		super( context, R.layout.A );
	}

	public void setListener( EditTextDialogListener listener )
	{
		this.listener = listener;
	}

	public void setHint( String hint, int maxLength )
	{
		emailField.setHint( hint, maxLength );
	}

	public void showWithMessage( String title, String message, String lastSubmitted )
	{
		// show() comes first so that, on the first call, onCreate has already looked up
		// messageText and emailField before they are used.
		show();
		messageText.setText( message );
		messageText.setVisibility( View.VISIBLE );
		emailField.setText( lastSubmitted );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		emailField = findViewById( R.id.D2 );
		messageText = findViewById( R.id.C2 );
		// The message line stays hidden unless showWithMessage reveals it.
		messageText.setVisibility( View.GONE );
		submitButton = findViewById( R.id.E2 );
		submitButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				// Sends the raw field text with no format check here.
				listener.onTextSubmitted( emailField.getText() );
			}
		} );
		CheckBox gdpr_checkbox = findViewById( R.id.F2 );
		MyTextView checkboxlink = findViewById( R.id.H2 );
		LinearLayout gdpr_container = findViewById( R.id.G2 );
		// Once terms are accepted the consent row is hidden and submit is enabled; otherwise
		// submit waits for the checkbox.
		if ( CommonApplication.getInstance().getMainResponse().acceptedGtc )
		{
			gdpr_container.setVisibility( View.GONE );
			gdpr_checkbox.setChecked( true );
			submitButton.setEnabled( true );
		}
		else
		{
			gdpr_checkbox.setChecked( false );
			submitButton.setEnabled( false );
			gdpr_checkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
				{
					submitButton.setEnabled( isChecked );
				}
			} );
			checkboxlink.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// Tapping the label toggles the checkbox through performClick, which also
					// fires the change listener above.
					gdpr_checkbox.performClick();
				}
			} );
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Looked up again because onStop cleared it.
		emailField = findViewById( R.id.D2 );
		if ( listener == null )
		{
			// The saved listener is restored only if no new one was set while the dialog was
			// stopped.
			listener = stoppedListener;
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// References are dropped on stop and restored in onStart, since onCreate does not run
		// again on a later show().
		stoppedListener = listener;
		emailField = null;
		listener = null;
	}
}
