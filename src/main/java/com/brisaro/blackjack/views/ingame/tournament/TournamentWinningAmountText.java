/*
 * A large white label that counts up to a fixed winning amount. The long amount is driven through
 * a WrapperForTheMYTextViewAnimation property by an ObjectAnimator with a long evaluator. The text
 * starts empty and is only set as the animator runs. animateAmount can delay the count, and the
 * view is made visible the moment counting actually begins.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.brisaro.blackjack.interfaces.BlackjackCommonFontedTextView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;

@SuppressLint("ViewConstructor")
public class TournamentWinningAmountText extends MyTextView {

	public final long amount;
	public final WrapperForTheMYTextViewAnimation animationWrapper;

	public TournamentWinningAmountText(Context context, long amount) {
		super(context);
		
		this.amount = amount;
		
		animationWrapper = new WrapperForTheMYTextViewAnimation(this);
		// Text height is 8% of the display height, e.g. 86.4 px on a 1080 px tall screen.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonApplication.getInstance().getDisplayMetrics().heightPixels * 0.08f);
		setTextColor(Color.WHITE);
		applyFont(this);
		
		setText("");
		
	}

	/**
	 * Counts from the wrapper's current value up to amount; after a first full run, calling again
	 * starts from amount, so nothing visibly changes.
	 */
	public void animateAmount(long animationDuration, long animationDelay) {	
		final Animator a = ObjectAnimator.ofObject(animationWrapper, animationWrapper.getPropertyName1(), TypeEvaluators.LONG_EVALUATOR, animationWrapper.getTv1Value(), amount).setDuration(animationDuration);
		a.setStartDelay(animationDelay);
		
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Visibility is forced on when the delayed animation starts, not when it is
				// scheduled.
				setVisibility(TextView.VISIBLE);
				
				super.onAnimationStart(animation);
			}
		});
		
		a.start();
	}
	
	public void applyFont(TextView tv) {
		final BlackjackCommonFontedTextView.BlackJackFont font = new BlackjackCommonFontedTextView.BlackJackFont();
		
		font.applyFont(tv);
		
	}
	
	
	
}
