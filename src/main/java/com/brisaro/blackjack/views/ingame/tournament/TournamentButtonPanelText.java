/*
 * Text view that sets the shared Roboto Slab Black typeface on creation.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;

public class TournamentButtonPanelText extends TextView
{

	public TournamentButtonPanelText(Context context)
	{
		super(context);
		applyTypeface(this);
	}

	/**
	 * Applies to any TextView passed in, not just this one.
	 */
	public void applyTypeface(TextView tv)
	{
		tv.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
	}

}
