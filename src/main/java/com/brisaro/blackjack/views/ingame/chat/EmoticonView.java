/*
 * Single emoticon image with a squash-and-stretch pop-in and a shrinking fade-out. The constructor
 * sets the emoticon's image and builds both animator sets; show and hide just start them, and a
 * finished hide removes the view from its parent.
 */
package com.brisaro.blackjack.views.ingame.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.ViewGroup;

import com.brisaro.blackjack.models.ChatEmoticon;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

public class EmoticonView extends BitmapScaledImageView
{
	public AnimatorSet showAnimator = new AnimatorSet();
	public AnimatorSet hideAnimator = new AnimatorSet();

	public EmoticonView(Context context, ChatEmoticon emoticon)
	{
		super(context);
		setBackgroundResource(emoticon.asset(getContext()));
		setScaleX(0.95f);
		setScaleY(0.95f);

		// scaleX 0 keeps the image invisible until show starts; the show animators then supply
		// their own start values.
		setScaleX(0.0f);
		Animator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).setDuration(300);
		alphaAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		Animator scaleXAnimuator = ObjectAnimator.ofFloat(this, "scaleX", 0.4f, 0.95f).setDuration(316);
		scaleXAnimuator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
		// Starting with scaleY at 2.0 and scaleX at 0.4 makes the image appear tall and narrow,
		// then settle at 0.95 both ways with a BACK_OUT overshoot.
		Animator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 2.0f, 0.95f).setDuration(316);
		scaleYAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

		showAnimator.playTogether(alphaAnimator, scaleXAnimuator, scaleYAnimator);

		// Hide animators give only an end value, so each animates from the current value: alpha to
		// 0 over 300 ms, both scales to 0.4 over 316 ms.
		ObjectAnimator alphaAnimatorHide = ObjectAnimator.ofFloat(this, "alpha", 0.0f).setDuration(300);
		alphaAnimatorHide.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		ObjectAnimator scaleXAnimuatorHide = ObjectAnimator.ofFloat(this, "scaleX", 0.4f).setDuration(316);
		scaleXAnimuatorHide.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
		ObjectAnimator scaleYAnimatorHide = ObjectAnimator.ofFloat(this, "scaleY", 0.4f).setDuration(316);
		scaleYAnimatorHide.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

		hideAnimator.playTogether(alphaAnimatorHide, scaleXAnimuatorHide, scaleYAnimatorHide);
		hideAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationEnd(Animator animator)
			{
				((ViewGroup) getParent()).removeView(EmoticonView.this);
				// The view has detached itself at this point, so it must be added to a parent
				// again before it can be shown.
				super.onAnimationEnd(animator);
			}
		});
	}

	public void hide()
	{
		hideAnimator.start();
	}

	public void show()
	{
		showAnimator.start();
	}
}
