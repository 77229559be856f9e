/*
 * Shows a small dialog with one text field and sends the entered text to a listener. The text is
 * sent whether the user submits from the field itself or taps the button. In onStop the listener
 * is told the dialog is closing and is then dropped, so it has to be set again before the next
 * showing for submits to reach anyone.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;

public class FacebookAlternativeLoginDialog extends GeneralSmallDialog
{
	public FacebookAlternativeLoginDialogListener listener;
	public DialogEditText inputField;
	public MyButton submitButton;

	public FacebookAlternativeLoginDialog( Context context )
	{
		super( context, R.layout.E );
	}

	private void onTextSubmitted( String enteredText )
	{
		notifyListener();
	}

	private void onSubmitClicked( View view )
	{
		notifyListener();
	}

	/**
	 * Reads the field at call time; with no listener set, the submit is ignored.
	 */
	public final void notifyListener()
	{
		if ( listener != null )
		{
			listener.onSubmit( inputField.getText() );
		}
	}

	public void setListener( FacebookAlternativeLoginDialogListener listener )
	{
		this.listener = listener;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		inputField = findViewById( R.id.O2 );
		inputField.setListener( this::onTextSubmitted );
		submitButton = findViewById( R.id.P2 );
		submitButton.setOnClickListener( this::onSubmitClicked );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if ( listener != null )
		{
			listener.onCloseMe();
		}
		listener = null;
	}

	@Override
	public void show()
	{
		super.show();
		// Cleared after super.show() because the field is looked up in onCreate, which the first
		// show triggers.
		inputField.setText( "" );
	}

	public interface FacebookAlternativeLoginDialogListener
	{
		void onSubmit( String enteredText );

		void onCloseMe();
	}
}
