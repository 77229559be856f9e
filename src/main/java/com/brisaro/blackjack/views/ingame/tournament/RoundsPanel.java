/*
 * Builds and animates a tournament panel of three round columns, joined by a link bar drawn behind
 * them. buildLayout must run first: until then the view arrays hold nulls, and both popIn and
 * animateFinish read them. Each column stacks a game panel above a frame holding a win glow, an
 * optional led-off image and the round image. animateFinish slides the columns up from below, then
 * bounces the reached round. For a final-level result it grows the link bar, and popIn makes each
 * glow appear with a sound.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;
import com.brisaro.blackjack.models.LevelStatus;
import com.brisaro.blackjack.models.TournamentLevel;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.ZOrderedLinearLayout;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

public class RoundsPanel extends FrameLayout
{
	/**
	 * Slots 0 to 2 hold rounds 1 to 3; buildLayout fills all three arrays.
	 */
	public        BitmapScaledImageView[] winGlows    = new BitmapScaledImageView[3];
	public        BitmapScaledImageView[] roundViews  = new BitmapScaledImageView[3];
	public        LinearLayout[]          roundLayouts = new LinearLayout[3];
	/**
	 * Created by buildLayout at zero horizontal scale, so it is invisible until animateFinish
	 * grows it.
	 */
	public        ImageView               ledLink;

	/**
	 * Supplies each round's drawables and the current round, and is the only value compared by
	 * equals.
	 */
	public final TournamentLevel level;

	public RoundsPanel(Context context)
	{
		this(context, new TournamentLevel(0, LevelStatus.NOT_PLAYED_YET));
	}

	public RoundsPanel(Context context, TournamentLevel level)
	{
		super(context);
		this.level = level;
	}

	/**
	 * Pops a view in by scaling both axes from 0.3 to 1 over 600 ms after the given delay, with a
	 * back-out ease that overshoots before settling.
	 */
	public final void popIn(BitmapScaledImageView view, int delay)
	{
		AnimatorSet popIn = new AnimatorSet();

		ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.0f);
		ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.0f);

		popIn.playTogether(animX, animY);

		// Zero width hides the view while the start delay runs; without it the view would show at
		// full size until the animation begins.
		view.setScaleX(0);
		view.setVisibility(VISIBLE);
		// The set's duration and interpolator override those of both child animators.
		popIn.setDuration(600);
		popIn.setStartDelay(delay);
		popIn.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

		// Hooked on one axis only, so the sound plays once per pop rather than twice.
		animX.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				new BJSound(R.raw.sfx_game_orb_green_glow, BJSound.KIND.PANEL_SOUND).play();
			}
		});

		popIn.start();

	}

	public void buildLayout()
	{
		LinearLayout localLayout = new LinearLayout(getContext());
		localLayout.setGravity(Gravity.CENTER);

		// Runs over 1-based rounds because gamePanel and resourceForLevel take the round number;
		// arrays are indexed i - 1.
		for (int i = 1; i <= 3; i++)
		{
			/*
			 * Linear layout for image & text
			 */
			roundLayouts[i - 1] = new ZOrderedLinearLayout(getContext());
			roundLayouts[i - 1].setOrientation(LinearLayout.VERTICAL);
			roundLayouts[i - 1].setGravity(Gravity.CENTER);

			/*
			 * Game panel
			 */
			BitmapScaledImageView gameImg = new BitmapScaledImageView(getContext());
			LinearLayout.LayoutParams gameImgParams = new LinearLayout.LayoutParams(0, 0);
			// This same bottom margin is added again when placing the link bar, so the two must
			// stay in step.
			gameImgParams.bottomMargin = (int) getResources().getDimension(R.dimen.games_panel_btm_margin);

			gameImg.setBackgroundResource(level.gamePanel(i), gameImgParams);

			/*
			 * Win glow behind the round image
			 */

			FrameLayout middleLayout = new FrameLayout(getContext());
			LayoutParams middleLayoutParams = new LayoutParams(0, 0);
			middleLayoutParams.gravity = Gravity.CENTER;

			winGlows[i - 1] = new BitmapScaledImageView(getContext());
			winGlows[i - 1].setBackgroundResource(R.drawable.round_win_glow, middleLayoutParams);
			// Glows stay hidden until popIn shows them in animateFinish.
			winGlows[i - 1].setVisibility(View.INVISIBLE);
			middleLayout.addView(winGlows[i - 1], middleLayoutParams);

			/*
			 * Round image
			 */
			LayoutParams roundsImgParams = new LayoutParams(0, 0);

			roundViews[i - 1] = new BitmapScaledImageView(getContext());
			roundViews[i - 1].setBackgroundResource(level.resourceForLevel(i), roundsImgParams);

			/*
			 * The current round starts with the led off and its image hidden
			 */
			if (i == level.levelRound)
			{
				// Added to the frame before the round image, so it draws beneath it and shows
				// alone while the round image is squeezed to zero width.
				BitmapScaledImageView greenImg = new BitmapScaledImageView(getContext());
				greenImg.setBackgroundResource(R.drawable.round_led_off, roundsImgParams);
				middleLayout.addView(greenImg, roundsImgParams);

				// A scale X of 0 hides the round image but keeps its layout space. The finish
				// animation sets it back to 1 for the reached level.
				roundViews[i - 1].setScaleX(0);
			}

			// This params object is shared with the led-off image, so the centering also applies
			// to that image.
			roundsImgParams.gravity = Gravity.CENTER;
			middleLayout.addView(roundViews[i - 1], roundsImgParams);

			/*
			 * Add all stuff to the linear layout
			 */
			roundLayouts[i - 1].addView(gameImg);
			roundLayouts[i - 1].addView(middleLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			/*
			 * Add it onto the view
			 */
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Pulls the outer columns inward by a tenth of the glow width, so the glows overlap; a
			// 200 px glow gives margins of -20 on the first column's right and the third column's
			// left.
			params.rightMargin = i == 1 ? -(int) ((new BJImage(R.drawable.round_win_glow, getContext())).getSize().width * 0.1f) : 0;
			params.leftMargin = i == 3 ? -(int) ((new BJImage(R.drawable.round_win_glow, getContext())).getSize().width * 0.1f)
					: 0;

			localLayout.addView(roundLayouts[i - 1], params);

		}

		ledLink = new ImageView(getContext());
		ledLink.setImageResource(R.drawable.round_led_link);
		ledLink.setScaleType(ImageView.ScaleType.FIT_XY);

		// Pivot at the left edge makes scaleX grow the bar rightward from its start, which lets
		// 0.5 light the bar up to the middle round.
		ledLink.setPivotX(0);
		ledLink.setScaleX(0);

		// Sized to the link bitmap's own dimensions, with FIT_XY stretching the image to match.
		LayoutParams params = new LayoutParams(new BJImage(R.drawable.round_led_link, getContext()).getSize().width, new BJImage(R.drawable.round_led_link,
				getContext()).getSize().height);

		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Centers the bar on the middle of the glow row: for a glow of 100, a panel of 80, a
		// margin of 10 and a link of 20, the top margin is 50 + 80 + 10 - 10 = 130.
		params.topMargin = (new BJImage(R.drawable.round_win_glow, getContext()).getSize().height / 2)
				+ (new BJImage(R.drawable.game_1_panel, getContext())).getSize().height + (int) getResources().getDimension(R.dimen.games_panel_btm_margin)
				- (new BJImage(R.drawable.round_led_link, getContext()).getSize().height / 2);

		// Added before the column row, so the bar is drawn behind the columns.
		addView(ledLink, params);

		addView(localLayout);
	}

	@Override
	public boolean equals(Object o)
	{
		// Two panels are equal whenever their levels are equal, whatever their views or animation
		// state.
		return o instanceof RoundsPanel && level.equals(((RoundsPanel) o).level);
	}

	public void animateFinish(TournamentFinishedEvent event, int delay)
	{
		AnimatorSet toOriginal = new AnimatorSet();
		Animator[] anims = new ObjectAnimator[roundLayouts.length];

		for (int i = 0; i < roundLayouts.length; i++)
		{

			// Drops each column by glow height plus panel height so it starts out of place, then
			// animates back to 0.
			roundLayouts[i].setTranslationY((new BJImage(R.drawable.round_win_glow, getContext())).getSize().height
					+ (new BJImage(R.drawable.game_1_panel, getContext())).getSize().height);

			anims[i] = ObjectAnimator.ofFloat(roundLayouts[i], "translationY", 0);
			// Staggers the columns by 85 ms (0, 85, 170), so with the 266 ms duration the slide
			// ends 436 ms after the delay.
			anims[i].setStartDelay(i * 85);
		}

		toOriginal.setDuration(266);
		toOriginal.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		toOriginal.playTogether(anims);

		AnimatorSet ledAnims = new AnimatorSet();
		Animator a, b;

		// Winning at the third level grows the link to half and then to full width, lighting glows 1,
		// 2 and 3 in turn.
		if (event.finalLevel && event.won && event.level == 3)
		{
			// A win at level 3 grows the bar in two 500 ms steps. Glow 1 lights at the start, glow
			// 2 at the midpoint and glow 3 at the end.
			a = ObjectAnimator.ofFloat(ledLink, "scaleX", 0, 0.5f).setDuration(500);
			a.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					popIn(winGlows[0], 0);
					ledLink.setVisibility(VISIBLE);
					super.onAnimationStart(animation);
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					popIn(winGlows[1], 0);
					super.onAnimationEnd(animation);
				}
			});

			b = ObjectAnimator.ofFloat(ledLink, "scaleX", 0.5f, 1.0f).setDuration(500);
			b.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					popIn(winGlows[2], 0);
					super.onAnimationEnd(animation);
				}
			});

			ledAnims.playSequentially(a, b);
		}
		else if (event.finalLevel && event.level == 3)
		{
			ledLink.setVisibility(VISIBLE);
			// Reaching level 3 without winning grows the bar only halfway, over 1000 ms, and
			// lights just glows 1 and 2; in other cases ledAnims stays empty.
			a = ObjectAnimator.ofFloat(ledLink, "scaleX", 0, 0.5f).setDuration(1000);
			a.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					popIn(winGlows[0], 0);
					ledLink.setVisibility(VISIBLE);
					super.onAnimationStart(animation);
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					popIn(winGlows[1], 0);
					super.onAnimationEnd(animation);
				}
			});

			ledAnims.playTogether(a);
		}

		// The level is 1-based, so a level of 0 lights no round.
		if (event.level > 0)
		{
			// A no-argument Handler posts to the calling thread's looper, so this must be called
			// on the UI thread. It fires 968 ms after the delay, well after the slide ends.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Undoes the zero width that buildLayout set on the current round, revealing
					// its image over the led-off image. event.level must be 1 to 3 to index the
					// arrays.
					roundViews[event.level - 1].setScaleX(1);

					// Bounces the column down a quarter of the led-off height and back, 83 ms each
					// way because one reverse repeat is added.
					Animator startAnim = ObjectAnimator.ofFloat(roundLayouts[event.level - 1], "translationY", 0, (new BJImage(R.drawable.round_led_off,
							getContext())).getSize().height / 4f).setDuration(83);
					startAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					((ObjectAnimator) startAnim).setRepeatCount(1);
					((ObjectAnimator) startAnim).setRepeatMode(ObjectAnimator.REVERSE);
					startAnim.start();

					new BJSound(R.raw.sfx_game_orb_tick, BJSound.KIND.PANEL_SOUND).play();
					if (event.hasEarnings()  && !event.finalLevel)
					{
						// Below the final level but earning, every round before the reached level
						// glows.
						for (int i = 1; i < event.level; i++)
						{
							// Each glow appears 333 ms after the bounce.
							popIn(winGlows[i - 1], 333);
						}
					}
				}
			}, delay + 968);
		}

		// 1301 is 968 + 333, so the bar starts when the non-final glows would pop, 333 ms after
		// the bounce.
		ledAnims.setStartDelay(delay + 1301);

		ledAnims.start();

		AnimatorSet finalSet = new AnimatorSet();
		finalSet.playSequentially(toOriginal);
		// Only this set carries the caller's delay; the child start delays of 0, 85 and 170 ms
		// come on top of it.
		finalSet.setStartDelay(delay);
		finalSet.start();
	}

}
