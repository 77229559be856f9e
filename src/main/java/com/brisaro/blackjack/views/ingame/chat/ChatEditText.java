/*
 * Wraps an inflated layout holding a text field and a send button, and reports submitted text to a
 * DialogEditTextListener. Children are looked up in onFinishInflate, so the accessors below depend
 * on that having run outside edit mode. Both the send button and the Enter key submit the current
 * text; only the Enter path also hides the soft keyboard.
 */
package com.brisaro.blackjack.views.ingame.chat;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interfaces.DialogEditTextListener;

import eu.weldaria.games.R;

public class ChatEditText extends LinearLayout
{
	public EditText editText;
	public DialogEditTextListener listener;
	public Button sendButton;

	public ChatEditText(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override protected void onFinishInflate()
	{
		super.onFinishInflate();
		final Context context = getContext();

		// Skipped in the layout editor preview, where editText therefore stays null.
		if (!isInEditMode())
		{
			final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			editText = (EditText) findViewById(R.id.editText);
			editText.setTypeface(CommonApplication.getInstance().getAleoBoldTypeface());
			editText.setImeActionLabel(context.getString(R.string.send), KeyEvent.KEYCODE_ENTER);
			// Input is capped at 120 characters.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});

			sendButton = (Button) findViewById(R.id.sendButton);
			sendButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// Clicks before setListener is called are ignored.
					if (listener != null)
					{
						listener.onTextSubmitted(editText.getText().toString());
					}
				}
			});

			editText.setOnKeyListener(new OnKeyListener()
			{
				@Override public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
					{
						inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						if (listener != null)
						{
							listener.onTextSubmitted(getText());
						}
					}
					// Returning false lets the EditText still handle the key itself.
					return false;
				}
			});
		}
	}

	/**
	 * Reads straight from the field, so it needs editText to have been set in onFinishInflate.
	 */
	public String getText()
	{
		return editText.getText().toString();
	}

	public EditText getEditText()
	{
		return editText;
	}

	public void setEditText(EditText editText)
	{
		this.editText = editText;
	}

	public void setText(String text)
	{
		editText.setText(text);
	}

	public void setListener(DialogEditTextListener listener)
	{
		this.listener = listener;
	}
}
