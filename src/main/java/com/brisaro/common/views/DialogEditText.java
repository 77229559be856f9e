/*
 * Provides a single-line text input with an optional left icon and a clear button. It also reports
 * the current text to a listener when Enter is pressed. The layout is inflated and wired in the
 * constructor only outside the layout editor, so in edit mode every view field stays null. The
 * public setters all work on the inner EditText or icon.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.DialogEditTextListener;

public class DialogEditText extends LinearLayout
{
	public EditText editText;
	public ImageView iconView;
	public Button clearButton;

	public DialogEditTextListener listener;

	//==================================================================================================================

	public DialogEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The layout editor skips inflation here, presumably because the application singleton
		// used for the typeface is not available there.
		if(!this.isInEditMode())
		{
			final InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (layoutInflater != null)
			{
				layoutInflater.inflate(R.layout.z, this, true);
			}

			iconView = (ImageView)findViewById(R.id.B2);
			iconView.setVisibility(GONE);

			editText = (EditText)findViewById(R.id.y2);
			editText.setTypeface(CommonApplication.getInstance().getRobotoSlabBoldTypeface());
			editText.setSingleLine(true);
			// The default cap is 120 characters. It holds until setMaxLength replaces it.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(120) });

			clearButton = (Button)findViewById(R.id.z2);
			clearButton.setOnClickListener(this::clearText);

			editText.setOnKeyListener((v, keyCode, event) -> handleKey(inputMethodManager, v, keyCode, event));
		}
	}

	private void clearText(View v)
	{
		editText.setText("");
	}

	private boolean handleKey(InputMethodManager imm, View v, int keyCode, KeyEvent event)
	{
		// Only ACTION_DOWN is handled, so a single Enter press submits once, not once each for its
		// down and up events.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(keyCode == KeyEvent.KEYCODE_ENTER)
			{
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

				if(listener != null)
					listener.onTextSubmitted(getText());
			}
		}

		// Returning false leaves the key unconsumed, so the EditText still processes Enter in its
		// usual way.
		return false;
	}

	public void addTextWatcher(TextWatcher textWatcher)
	{
		editText.addTextChangedListener(textWatcher);
	}

	public void removeTextWatcher(TextWatcher textWatcher)
	{
		editText.removeTextChangedListener(textWatcher);
	}

	public String getText()
	{
		return editText.getText().toString();
	}

	public void setFocusToEdit()
	{
		editText.requestFocus();
	}

	public void setHint(String hint, int color)
	{
		editText.setHintTextColor(color);
		editText.setHint(hint);
	}

	public void setListener(DialogEditTextListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Replaces the whole filter array, so the 120-character default and any other filter set
	 * earlier are dropped.
	 */
	public void setMaxLength(int maxLength)
	{
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * The background drawable is set whether or not the icon is shown.
	 */
	public void setShowIconAtLeft(boolean visible)
	{
		iconView.setVisibility(visible ? VISIBLE : GONE);
		iconView.setBackgroundResource(R.drawable.X);
	}

	public void setText(String text)
	{
		editText.setText(text);
	}

}
