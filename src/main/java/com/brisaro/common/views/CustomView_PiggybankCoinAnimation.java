/*
 * Plays a one-shot piggy bank animation and then removes itself from its parent. initViews
 * inflates the layout, looks up the container, coin, piggy bank and shine views, and registers a
 * one-time layout listener on the container. When that listener fires, positionContainer moves the
 * container so its right edge lines up with the optional anchor button, and playAnimation runs the
 * timed sequence. When the whole sequence ends, dismiss clears the children and detaches the view.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

/**
 * Frame layout that hosts the inflated coin animation; each instance plays its sequence once and
 * is then discarded.
 */
public class CustomView_PiggybankCoinAnimation extends FrameLayout
{
	/**
	 * When null, the container keeps its position from the inflated layout.
	 */
	public Button anchorButton;

	public Context context;
	public FrameLayout container;
	public ImageView coinView;
	public ViewGroup piggybank;
	public ImageView shineView;

	//==================================================================================================================

	public CustomView_PiggybankCoinAnimation(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * The anchor is set after this(context) registers the layout listener, which is still in time
	 * because that listener only fires on a later layout pass. The other constructors leave
	 * anchorButton null, and positionContainer then leaves the container where it is.
	 */
	public CustomView_PiggybankCoinAnimation(Context context, Button anchorButton)
	{
		this(context);
		this.anchorButton = anchorButton;
	}

	public CustomView_PiggybankCoinAnimation(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	//==================================================================================================================

	public final void initViews()
	{
		//Inflate and configure layout
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (layoutInflater != null)
		{
			layoutInflater.inflate(R.layout.t, this, true);
		}

		//Get references
		container = (FrameLayout)findViewById(R.id.b9);
		coinView = (ImageView)findViewById(R.id.e9);
		piggybank = (ViewGroup)findViewById(R.id.c9);
		shineView = (ImageView)findViewById(R.id.d9);

		//Call own method as soon as the view's layout is rendered
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				//Stop calling itself once it's done in order to avoid duplicate transitions
				container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				positionContainer();// Align the container with the anchor button

				//Move after X axis positioning
				playAnimation();
			}
		});
	}

	//==================================================================================================================

	public final void playAnimation()
	{
		AnimatorSet animatorSet = new AnimatorSet();

		// BACK_OUT overshoots past full size before settling at 1, so the coin looks as if it pops
		// in.
		Animator coinScaleXAnimator = ObjectAnimator.ofFloat(coinView, "scaleX", 0, 1).setDuration(166);
		coinScaleXAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

		Animator coinScaleYAnimator = ObjectAnimator.ofFloat(coinView, "scaleY", 0, 1).setDuration(166);
		coinScaleYAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

		// The offset scales with the piggy bank's width rather than a fixed pixel value. For a 200
		// px wide piggy bank the coin moves 152 px right; the Y animator below moves it 100 px up.
		Animator translationXAnimator = ObjectAnimator.ofFloat(coinView, "translationX", piggybank.getWidth() * 0.76f).setDuration(333);
		translationXAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_IN));
		translationXAnimator.setStartDelay(333);

		// The vertical offset also uses the piggy bank's width, not its height, so both offsets
		// keep the same proportion.
		Animator coinTranslationYAnimator = ObjectAnimator.ofFloat(coinView, "translationY", piggybank.getWidth() * -0.5f).setDuration(333);
		coinTranslationYAnimator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Hiding the coin when its flight ends at 666 ms makes it look as if it dropped
				// into the piggy bank.
				if(coinView != null)
					coinView.setAlpha(0);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});

		coinTranslationYAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		coinTranslationYAnimator.setStartDelay(333);

		Animator piggybankScaleXAnimator = ObjectAnimator.ofFloat(piggybank, "scaleX", 1, 0.8f).setDuration(333);
		piggybankScaleXAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		piggybankScaleXAnimator.setStartDelay(666);

		Animator piggybankScaleYAnimator = ObjectAnimator.ofFloat(piggybank, "scaleY", 1, 1.3f).setDuration(166);
		piggybankScaleYAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		piggybankScaleYAnimator.setStartDelay(666);

		// Animators given a single value start from whatever value the property holds when they
		// begin. This one therefore starts from the partly squashed scaleX and not from 1.
		Animator piggybankScaleXWobbleAnimator = ObjectAnimator.ofFloat(piggybank, "scaleX", 1.1f).setDuration(333);
		piggybankScaleXWobbleAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		piggybankScaleXWobbleAnimator.setStartDelay(749);

		Animator piggybankScaleYWobbleAnimator = ObjectAnimator.ofFloat(piggybank, "scaleY", 1).setDuration(166);
		piggybankScaleYWobbleAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		piggybankScaleYWobbleAnimator.setStartDelay(749);

		Animator piggybankShineAnimator = ObjectAnimator.ofFloat(shineView, "alpha", 1, 0).setDuration(333);
		piggybankShineAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		piggybankShineAnimator.setStartDelay(749);

		Animator piggybankScaleXWobbleAnimatorBack = ObjectAnimator.ofFloat(piggybank, "scaleX", 1).setDuration(333);
		piggybankScaleXWobbleAnimatorBack.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		piggybankScaleXWobbleAnimatorBack.setStartDelay(915);

		animatorSet.playTogether(coinScaleXAnimator, coinScaleYAnimator, translationXAnimator, coinTranslationYAnimator, piggybankScaleXAnimator, piggybankScaleYAnimator, piggybankScaleXWobbleAnimator, piggybankScaleYWobbleAnimator, piggybankShineAnimator, piggybankScaleXWobbleAnimatorBack);

		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Removes the view after the last child animator finishes, so the animation cannot
				// be replayed on this instance.
				dismiss();
			}
		});

		animatorSet.start();
	}

	//==================================================================================================================

	public void dismiss()
	{
		// Clearing the children first lets the inflated views go even if this view has no parent.
		removeAllViews();

		// The parent can be null when the view was never attached or was already removed, and then
		// the call does nothing.
		if(getParent() != null)
			((ViewGroup)getParent()).removeView(CustomView_PiggybankCoinAnimation.this);
	}

	//==================================================================================================================

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	//==================================================================================================================

	public final void positionContainer()
	{
		// Without an anchor button there is nothing to align with
		if(anchorButton == null)
			return;

		// Get anchorButton's relative position
		int[] anchorButtonPosition = new int[2];
		anchorButtonPosition[0] = 0;
		anchorButtonPosition[1] = 0;
		anchorButton.getLocationInWindow(anchorButtonPosition);

		// Get anchorButton's right position
		float anchorButtonRightX = anchorButtonPosition[0] + anchorButton.getWidth();

		// Get coin's position
		int[] coinViewPosition = new int[2];
		coinViewPosition[0] = 0;
		coinViewPosition[1] = 0;
		coinView.getLocationInWindow(coinViewPosition);

		// Get container's x position
		int[] containerPosition = new int[2];
		containerPosition[0] = 0;
		containerPosition[1] = 0;
		container.getLocationInWindow(containerPosition);

		// Align the right side of the container horizontally with the right side of the anchorButton
		float deviation = anchorButtonRightX - (containerPosition[0] + container.getWidth());

		container.setX(container.getX() + deviation);
	}
}
