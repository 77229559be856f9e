/*
 * Wraps the round counter views found in the activity layout: a number view, a title view and
 * their container. setRounds and setText fill them, show and hide toggle the container, and
 * setScale resizes it. setRound posts command 188 to the board handler so the update happens on
 * that handler's thread.
 */
package com.brisaro.blackjack.graphics;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.blackjack.R;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MagicTextView;

import com.nineoldandroids.view.ViewHelper;

public class TourRoundView  {

	public MagicTextView roundView;
	private MagicTextView roundTitle;
	public ViewGroup layout;
	public int rounds;



	/**
	 * The activity's content view must already contain these ids; otherwise the lookups return
	 * null and the typeface calls throw.
	 */
	public TourRoundView(Activity context) {
		roundView = (MagicTextView) context.findViewById(R.id.tour_round);
		layout = (ViewGroup) context.findViewById(R.id.tour_info_layout);
		roundTitle = (MagicTextView) context.findViewById(R.id.tour_round_text);
		roundTitle.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		roundView.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);



	}
	public void setScale(float scale) {
		// A pivot at 0,0 keeps the top-left corner fixed while scaling.
		ViewHelper.setPivotX(layout, 0);
		ViewHelper.setPivotY(layout, 0);
		ViewHelper.setScaleX(layout, scale);
		ViewHelper.setScaleY(layout, scale);
		layout.requestLayout();		

	}
	

	public void setRounds(int rounds) {

		roundView.setVisibility(View.VISIBLE);

		// rounds counts down from 10, so the shown number is 10 - rounds, e.g. 7 gives 3; the
		// value 10 shows 1 instead of 0.
		if(rounds == 10) {
			roundView.setText("1 ");
		} else {
			roundView.setText((10-rounds) + "");
		}
		roundTitle.setText("ROUND");
		this.rounds = rounds;
	}
	

	public void setText(String text) {
		roundTitle.setVisibility(View.VISIBLE);
		// Clearing the number leaves only the title text visible.
		roundView.setText("");

		roundTitle.setText(text);
	}


	public void hide() {		
		layout.setVisibility(View.GONE);
	}

	public void show() {
		layout.setVisibility(View.VISIBLE);
	}
	
	
	
	public static void setRound(Handler gameBoardTableHandler, int rounds) {
		Message message = gameBoardTableHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cmd", 188);
		data.putInt("rounds", rounds);
		message.setData(data);                 
		gameBoardTableHandler.sendMessage(message);					
		
	}

}
