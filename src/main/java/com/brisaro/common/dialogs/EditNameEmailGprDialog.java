/*
 * Shows a dialog where the user can review and edit a display name and email, accept the terms if
 * not yet accepted, and set a marketing preference, then passes the result to a listener. The
 * constructor stores the starting values. onCreate puts those values into the read-only labels and
 * the hidden edit fields and wires the controls. The submit handler checks what is in the edit
 * fields before calling onSubmit and dismissing. Taps on the terms and privacy links go to the
 * same listener, so setListener has to be called before those controls are used. Terms acceptance
 * and the loyalty level are read from the application's shared main response.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class EditNameEmailGprDialog extends GeneralSmallDialog
{
	public EditNameEmailGprDialogListener listener;
	public String name;
	public String email;
	/**
	 * Compared with the application's loyalty level to decide whether the marketing box starts
	 * ticked.
	 */
	public Integer loyaltyLevel;

	public EditNameEmailGprDialog( Context context, String name, String email, Integer loyaltyLevel )
	{
		super( context, R.layout.y );
		this.name = name;
		this.email = email;
		this.loyaltyLevel = loyaltyLevel;
	}

	public final void appendTermsLinks( MyTextView myTextView )
	{
		SpannableStringBuilder links = new SpannableStringBuilder( "I accept the " );
		links.append( "terms & conditions" );
		ClickableSpan termsSpan = new ClickableSpan()
		{
			@Override
			public void onClick( View widget )
			{
				listener.onTermsClick();
			}
		};
		links.setSpan( termsSpan, links.length() - "terms & conditions".length(), links.length(), 0 );
		links.append( "\nand privacy policy" );
		ClickableSpan privacySpan = new ClickableSpan()
		{
			@Override
			public void onClick( View widget )
			{
				listener.onPrivacyPolicyClick();
			}
		};
		links.setSpan( privacySpan, links.length() - "privacy policy".length(), links.length(), 0 );
		ForegroundColorSpan colorSpan = new ForegroundColorSpan( Color.WHITE );
		// White covers only the text appended so far, because the age sentence added next lies
		// past the exclusive end and keeps the view's own color.
		links.setSpan( colorSpan, 0, links.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		links.append( " and I confirm \nI am over 18 years of age." );
		// The clickable spans get no taps unless this movement method is set.
		myTextView.setMovementMethod( LinkMovementMethod.getInstance() );
		myTextView.setText( links, TextView.BufferType.SPANNABLE );
	}

	public void setListener( EditNameEmailGprDialogListener listener )
	{
		this.listener = listener;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		final MyTextView nameTextView = findViewById( R.id.o9 );
		final MyTextView emailTextView = findViewById( R.id.l9 );
		final LinearLayout gtcLayout = findViewById( R.id.t9 );
		final CheckBox gtcCheckBox = findViewById( R.id.s9 );
		// Both option rows start hidden, and the end of onCreate decides whether each is shown.
		gtcLayout.setVisibility( View.GONE );
		LinearLayout marketingLayout = findViewById( R.id.r9 );
		final CheckBox marketingCheckBox = findViewById( R.id.q9 );
		marketingLayout.setVisibility( View.GONE );
		final DialogEditText nameEditText = findViewById( R.id.n9 );
		nameEditText.setVisibility( View.GONE );
		// The same resource limit bounds typing here and the name check on submit.
		nameEditText.setMaxLength( wContext.getResources().getInteger( R.integer.b ) );
		final DialogEditText emailEditText = findViewById( R.id.j9 );
		emailEditText.setVisibility( View.GONE );
		final ImageButton editNameButton = findViewById( R.id.m9 );
		final ImageButton editEmailButton = findViewById( R.id.i9 );
		final MyButton submitButton;
		// The edit fields are filled in advance and submit always reads them, so a value the user
		// never edits is submitted as it was given.
		nameTextView.setText( name );
		nameEditText.setText( name );
		emailTextView.setText( email );
		emailEditText.setText( email );
		int userType = CommonApplication.getInstance().getMainResponse().user_type_int;
		// For Facebook accounts the view with id k9 is hidden.
		if ( UserType.fromId( userType ) == UserType.IS_FACEBOOK )
		{
			findViewById( R.id.k9 ).setVisibility( View.GONE );
		}
		// Swaps the name label for its edit field and focuses it; the label and the edit button
		// both trigger this.
		View.OnClickListener editName = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				nameTextView.setVisibility( View.GONE );
				nameEditText.setVisibility( View.VISIBLE );
				nameEditText.setFocusToEdit();
			}
		};
		View.OnClickListener editEmail = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				emailTextView.setVisibility( View.GONE );
				emailEditText.setVisibility( View.VISIBLE );
				emailEditText.setFocusToEdit();
			}
		};
		submitButton = findViewById( R.id.p9 );
		submitButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( final View v )
			{
				// && binds tighter than ||, so submit goes ahead when the terms row is showing and
				// ticked, or when terms were already accepted; otherwise the tap does nothing.
				if ( gtcLayout.getVisibility() == View.VISIBLE && gtcCheckBox.isChecked()
						|| CommonApplication.getInstance().getMainResponse().acceptedGtc )
				{

					final String name = nameEditText.getText();
					final String email = emailEditText.getText();
					// A name is valid with 1 up to the resource-limit characters; with a limit of
					// 10, an empty name or an 11-character name fails.
					final boolean nameValid = name.length() > 0 && name.length() <= wContext.getResources().getInteger( R.integer.b );

					final boolean emailValid = Utilities.isValidEmail( email );
					// An empty email is allowed and sent as null as long as the name is valid.
					// When the name is invalid and the email is not valid, no branch runs and the
					// dialog stays open with no message.
					if ( nameValid && email.length() == 0 )
					{
						// The third argument is the negation of the marketing box, or null when
						// the marketing row is hidden.
						listener.onSubmit( name, null,
								marketingLayout.getVisibility() == View.VISIBLE ? !( marketingCheckBox.isChecked() ) : null );
						dismiss();
					}
					else if ( nameValid && !( emailValid ) )
					{
						CommonApplication.getInstance().showToastShort( wContext.getString( R.string.A1 ), false );
					}
					else if ( !nameValid && emailValid )
					{
						CommonApplication.getInstance().showToastShort( "Name has to be less than 10 letters", false );
					}
					else if ( nameValid && emailValid )
					{
						listener.onSubmit( name, email,
								marketingLayout.getVisibility() == View.VISIBLE ? !( marketingCheckBox.isChecked() ) : null );
						dismiss();
					}
				}
			}
		} );
		nameTextView.setOnClickListener( editName );
		editNameButton.setOnClickListener( editName );
		emailTextView.setOnClickListener( editEmail );
		editEmailButton.setOnClickListener( editEmail );
		// The terms state from the main response sets the checkbox, the terms row and whether
		// submit starts enabled; after that, the checkbox alone toggles the submit button.
		gtcCheckBox.setChecked( CommonApplication.getInstance().getMainResponse().acceptedGtc );
		if ( !( CommonApplication.getInstance().getMainResponse().acceptedGtc ) )
		{
			MyTextView termslsn = findViewById( R.id.u9 );
			appendTermsLinks( termslsn );
			gtcLayout.setVisibility( View.VISIBLE );
			submitButton.setEnabled( false );
		}
		else
		{
			gtcLayout.setVisibility( View.GONE );
			submitButton.setEnabled( true );
		}
		gtcCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				submitButton.setEnabled( isChecked );
			}
		} );
		// The marketing box starts ticked when the application's loyalty level equals the one
		// passed in, and the row is shown only for levels above 1.
		marketingCheckBox.setChecked( CommonApplication.getInstance().getMainResponse().loyaltyLevel == loyaltyLevel );
		if ( CommonApplication.getInstance().getMainResponse().loyaltyLevel > 1 )
		{
			marketingLayout.setVisibility( View.VISIBLE );
		}
		else
		{
			marketingLayout.setVisibility( View.GONE );
		}
	}

	/**
	 * Receives taps on the two links and the checked result; email is null when the field was left
	 * empty.
	 */
	public interface EditNameEmailGprDialogListener
	{
		void onTermsClick();

		void onPrivacyPolicyClick();

		void onSubmit( String name, String email, Boolean marketingOptIn );
	}
}
