/*
 * A speech-balloon tutorial hint whose text and background come from the TutorialProperties it is
 * built with. Callers run applyStyle first: it sets text, background, width limit and text size,
 * and leaves the view collapsed horizontally. They then pass an AnimatorSet to startAnimation to
 * bring it into view. fadeOut fades the balloon out and takes it off the screen once the fade
 * ends.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.interfaces.TutorialProperties;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

public class TournamentTutorialView extends PassionRegularTextView {
	
	public final TutorialProperties tutorialProperties;

	
	public TournamentTutorialView(Context context, TutorialProperties tutorialProperties) {
		super(context);
	
		this.tutorialProperties = tutorialProperties;
	}

	public void fadeOut() {
		// Fades alpha from its current value to 0 over 333 ms.
		final Animator a = ObjectAnimator.ofFloat(this, "alpha", 0f).setDuration(333);
		a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Detaching from the parent at the end of the fade frees the balloon's slot in the
				// layout; a view without a parent is simply skipped.
				if (getParent() != null) {
					((ViewGroup)getParent()).removeView(TournamentTutorialView.this);
				} 
				
				// GONE is set either way, so a balloon that was never attached still stops taking
				// part in layout.
				setVisibility(TextView.GONE);
				
				super.onAnimationEnd(animation);
			}
			
		});
		
		a.start();
			
	}

	/**
	 * Returns this so creation, styling and startAnimation can be chained in one expression.
	 */
	public TournamentTutorialView applyStyle() {
		setText(tutorialProperties.text());
		setBackgroundResource(tutorialProperties.background());
		setGravity(Gravity.CENTER);
		
		setMaxWidth((int)getResources().getDimension(R.dimen.tournament_balloon_max_width));
		
		setTextColor(Color.BLACK);
		
		final BJImage img = new BJImage(R.drawable.tutorial_balloon_left, getContext());
		
		// Text size follows the height of the left balloon image rather than a fixed dimension,
		// e.g. a 100 px tall balloon gives 39 px text.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, img.getSize().height * 0.39f);
		
		// scaleX 0 hides the balloon until the AnimatorSet given to startAnimation scales it back
		// up.
		setScaleX(0);
		return this;
		
	}
	public TournamentTutorialView startAnimation(AnimatorSet aset) {
		aset.start();
		
		return this;
	}
	
	

}
