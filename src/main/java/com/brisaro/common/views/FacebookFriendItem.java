/*
 * Builds one row for a friend list: it inflates the row layout and adds a checkbox of its own into
 * an inner LinearLayout. The row's checked state comes from the response passed to
 * setFacebookFriendResponse.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.FacebookFriendResponse;

public class FacebookFriendItem extends LinearLayout
{
	public FacebookFriendResponse friend;
	public final CheckBoxThatDoesNotRespondToTouchEvents checkbox;

	//==================================================================================================================

	public FacebookFriendItem(Context context)
	{
		super(context);

		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (layoutInflater != null)
		{
			layoutInflater.inflate(R.layout.B,  this, true);
		}

		// The checkbox is created in code, not declared in the layout, and is then added into the
		// inflated container with vertical centering.
		checkbox = new CheckBoxThatDoesNotRespondToTouchEvents(context);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); // Need LinearLayout.LayoutParams to get access to "gravity"
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((LinearLayout)findViewById(R.id.M2)).addView(checkbox, layoutParams);
	}



	public CheckBoxThatDoesNotRespondToTouchEvents getCheckbox()
	{
		return checkbox;
	}

	/**
	 * The response must be non-null because its checked field is read right away. Only the
	 * checkbox state is set from it; the checkbox is not written back into the response here.
	 */
	public void setFacebookFriendResponse(FacebookFriendResponse facebookFriendResponse)
	{
		friend = facebookFriendResponse;
		checkbox.setChecked(facebookFriendResponse.checked);
	}

}
