package com.brisaro.blackjack.interfaces;

import android.widget.TextView;

import com.brisaro.common.CommonApplication;

/**
 * Lets UI components apply the common game font to their text views.
 */
public interface BlackjackCommonFontedTextView {

	/**
	 * This method is called when a ui component should apply a font.
	 * 
	 * @param textView The ui component view.
	 */
	void applyFont(TextView textView);
	
	/**
	 * Default implementation that applies the application's Passion One typeface.
	 */
	public class BlackJackFont implements BlackjackCommonFontedTextView{

		@Override
		public void applyFont(TextView textView) {
			textView.setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
		}
	}
}
