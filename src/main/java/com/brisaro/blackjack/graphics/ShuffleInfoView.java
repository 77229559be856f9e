/*
 * Drives the shuffle notice in an activity's layout, which shows either "Shuffle in N round(s)" or
 * "Shuffling". shuffling() fades the frame in with reverse repeats. At the start it hides the
 * number and the unit and shows "Shuffling"; when the animation ends it calls setRounds, which
 * brings the countdown back. The constructor looks up views, so the activity's layout must already
 * be set.
 */
package com.brisaro.blackjack.graphics;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MagicTextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ShuffleInfoView {

	private TextView statusText;
	public MagicTextView number;
	public TextView rounds;
	public RelativeLayout frame;
	/**
	 * Stays -1 until setRounds is first called.
	 */
	private int roundCount = -1;
	private int shuffleState = 0;

	public ShuffleInfoView(Activity activity) {
		statusText = (TextView) activity.findViewById(R.id.shuffleText);
		number = (MagicTextView) activity.findViewById(R.id.shuffleInfoNumber);
		rounds = (TextView) activity.findViewById(R.id.shuffleRounds);
		frame = (RelativeLayout) activity.findViewById(R.id.shuffleFrame);

		statusText.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		number.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		rounds.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
	}

	public int getRounds() {
		return roundCount;
	}

	public void setRounds(int rounds) {
		show();

		roundCount = rounds;
		statusText.setText("Shuffle in");
		number.setText(String.valueOf(roundCount));
		// Only a count of exactly 1 takes the singular, so 0 shows "0 rounds".
		if (roundCount == 1)
			this.rounds.setText("round");
		else
			this.rounds.setText("rounds");

		number.setVisibility(View.VISIBLE);
		this.rounds.setVisibility(View.VISIBLE);
	}

	public void hide() {
		frame.setVisibility(View.INVISIBLE);
	}

	public void show() {
		frame.setVisibility(View.VISIBLE);
	}

	public void setScale(float scale) {
	}

	public void shuffling(final int rounds, int startDelay, int repeatCount) {
		if (frame == null)
			return;

		ObjectAnimator animator = ObjectAnimator.ofFloat(frame, "alpha", new float[] { 0f, 1f })
				.setDuration(300L);

		animator.setStartDelay(startDelay);
		// With reverse repeats, the frame's alpha ends at 1 for an even repeatCount and at 0 for
		// an odd one.
		animator.setRepeatCount(repeatCount);
		// 2: play the fade in reverse on each repeat
		animator.setRepeatMode(2);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Restores the countdown and makes the number and unit visible again once the
				// fades finish.
				setRounds(rounds);
			}

			@Override
			public void onAnimationStart(Animator animation) {

				show();
				number.setVisibility(View.GONE);
				ShuffleInfoView.this.rounds.setVisibility(View.GONE);
				statusText.setText("Shuffling");
			}
		});
		animator.start();
	}

	public int getShuffling() {
		return shuffleState;
	}
}
