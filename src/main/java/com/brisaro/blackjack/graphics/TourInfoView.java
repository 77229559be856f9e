/*
 * Shows tour messages over the game board in one of two modes chosen by setText. The full-screen
 * mode fills the view with a backdrop and reveals an AnimatedText letter by letter. The bubble
 * mode draws the message in a rounded pill with trailing dots that cycle. setText prepares the
 * text and geometry, animateTour runs the matching animation, and onDraw paints whichever mode was
 * chosen last. Animators change progress, dotIndex and the AnimatedText through property names,
 * while cancelAll and setVisibility stop them. The static setText posts a request to the board
 * handler instead of touching the view.
 */
package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import unnamed.LevelCalculator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class TourInfoView extends View {


	/**
	 * Repeats indefinitely. It is stopped by setVisibility and cancelAll and started again by the
	 * bubble branch of animateTour.
	 */
	private ObjectAnimator dotAnimator;

	private AnimatorSet animatorSet;	
	private Paint textPaint, bgPaint;
	private Rect textBounds;
	private RectF bubbleBounds;


	/**
	 * Dot suffixes indexed by dotIndex; dots[3] is the longest and is the one used to size the
	 * bubble.
	 */
	private String[] dots = new String[] {
			"", ".", "..", "..."
	};
	/**
	 * Called by dotAnimator through the property name index; invalidate makes onDraw append the
	 * new suffix.
	 */
	public void setIndex(int index) {
		dotIndex = index;
		invalidate();
	}

	private String message;
	private boolean fullScreen;
	/**
	 * Runs from 0 to 0.5 during the appear animation. In full-screen mode it is passed with opaque
	 * black to LevelCalculator.fadeColor to get the backdrop colour.
	 */
	private float progress = 0;
	private int dotIndex;	
	private AnimatedText animText;


	public AnimatedText getText() {
		return animText;
	}



	public void setText(AnimatedText animText) {
		this.animText = animText;
	}




	public float getProgress() {
		return progress;
	}


	/**
	 * ObjectAnimator drives this through the name progress. It does not invalidate, so redraws
	 * depend on update listeners.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}


	private int cornerRadius;



	public TourInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(18 * GameApp.density * GameBoard.uiScale);
		textPaint.setTypeface(GameApp.getInstance().robotoSlabBoldTypeface);
		textPaint.setColor(0xFFFFFF00);

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(0xAA000000);

		textBounds = new Rect();
		bubbleBounds = new RectF();
		dots[0] = "";
		dots[1] = ".";
		dots[2] = "..";
		dots[3] = "...";

		// ObjectAnimator finds setIndex by reflection from the name index, so renaming that method
		// stops the dots.
		dotAnimator = ObjectAnimator
				.ofInt(this, "index", new int[] { 0, 4 })
				.setDuration(1500);		

		dotAnimator.setRepeatCount(-1);


		animatorSet = new AnimatorSet();


	}

	public void cancelAll() {
		dotAnimator.cancel();
		animatorSet.cancel();		
		animatorSet.end();
	}

	
	/**
	 * Cancelling first stops the dots even when the view is being shown again; the bubble branch
	 * of animateTour restarts them after making the view visible.
	 */
	@Override
	public void setVisibility(int visibility) {
		
		if (dotAnimator.isRunning())
			dotAnimator.cancel();
		
		super.setVisibility(visibility);
	}
	
	/**
	 * Must run before animateTour and onDraw, which read animText in full-screen mode and message
	 * in bubble mode.
	 */
	public void setText(String text, boolean fullScreen) {
		if (fullScreen) {
			animText = new AnimatedText(0, 
					(int)(20 * GameApp.density * GameBoard.uiScale), 
					text, 0xFFFFFF00, 0x00FFFF00, null, 40);
		} else  {
			this.message = text;			
			int padding = (int) (24 * GameApp.density * GameBoard.uiScale);		
			
			// Measuring with the longest suffix keeps the bubble the same size while the dots
			// cycle. The bounds are relative to a text baseline at 0,0, so top is negative.
			textPaint.getTextBounds(message + dots[3], 0, message.length() + dots[3].length(), textBounds);
			bubbleBounds.top = textBounds.top - padding;
			bubbleBounds.left = textBounds.left - padding;
			bubbleBounds.bottom = textBounds.bottom + padding;
			bubbleBounds.right = textBounds.right  + padding;
			// Half the height gives fully rounded ends, e.g. text bounds from -20 to 6 with
			// padding 24 give a height of 74 and a radius of 37.
			cornerRadius = (int) (bubbleBounds.height() * 0.5f);
		}
		this.fullScreen = fullScreen;		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (fullScreen) {
			canvas.drawColor( LevelCalculator.fadeColor(0xFF000000, progress), PorterDuff.Mode.SRC_OVER );
			// Centres the text, e.g. a 1080 px wide canvas and a 400 px wide text give x = 340.
			int x = (int) ((canvas.getWidth() - animText.bounds.width()) * 0.5f);
			int y = (int) ((canvas.getHeight() - animText.bounds.height()) * 0.5f);

			animText.draw(canvas, x, y);
		} else {
			// The canvas is shifted by the centring offset and the text is drawn with its baseline
			// at the new origin. The bubble, built from the same baseline-relative bounds,
			// therefore surrounds it.
			int left = (int) ((canvas.getWidth() - textBounds.width()) * 0.5f);
			int top = (int) ((canvas.getHeight() - textBounds.height()) * 0.5f);			

			canvas.save();
			canvas.translate(left, top);
			canvas.drawRoundRect(bubbleBounds, cornerRadius, cornerRadius, bgPaint);
			canvas.drawText(message + dots[dotIndex], 0, 0, textPaint);
			canvas.restore();


		}

	}

	

	

	/**
	 * Plays the appear animation for the current message
	 */
	public void animateTour() {
		
		// Timeline: viewAppearing runs first, then textAlphaIn together with textScaleXIn, then
		// textProgressIn once per character. After that, the foreground fades and scales in while
		// textProgressVisible holds progress at 1 for 1000 ms, and finally textAlphaOut fades the
		// text over 500 ms.
		if (fullScreen) {			
			animText.empty();
			ObjectAnimator foregroundAlphaAnimator = 
					ObjectAnimator.ofFloat(animText.foreground, "alpha", new float[] { 0, 1})
					.setDuration(50);
			
			ObjectAnimator foregroundScaleAnimator = 
					ObjectAnimator.ofFloat(animText.foreground, "scale", new float[] { 0, 1})
					.setDuration(50);

			foregroundScaleAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			ObjectAnimator textAlphaIn = ObjectAnimator
					.ofFloat(animText, "alpha", new float[] { 0, 1})
					.setDuration(100);

			ObjectAnimator viewAppearing = 
					ObjectAnimator
					.ofFloat(this, "progress", new float[] {0, 0.5f})
					.setDuration(100);

			ObjectAnimator textScaleXIn = 
					ObjectAnimator
					.ofFloat(animText, "scaleX", new float[] { 0, 1})
					.setDuration(100);



			ObjectAnimator textProgressIn = ObjectAnimator
					.ofFloat(animText, "progress", new float[] { 0f, 1f })
					.setDuration(100);

			ObjectAnimator textProgressVisible = ObjectAnimator
					.ofFloat(animText, "progress", new float[] { 1f, 1f })
					.setDuration(1000);

			ObjectAnimator textAlphaOut = ObjectAnimator
					.ofFloat(animText, "alpha", new float[] { 1f, 0f })
					.setDuration(500);



			// One run per character: a five-letter text gets four repeats, which makes five 100 ms
			// runs. nextLetter is called on start, on each repeat and on end, and every update
			// invalidates the view.
			textProgressIn.setRepeatCount(animText.text.length() - 1);
			textAlphaIn.setStartDelay(0);


			textProgressIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					invalidate();
				}
			});

			textProgressIn.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					animText.nextLetter();

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					animText.nextLetter();

				}

				// The cast requires the view's context to be a GameBoard; the sound plays once,
				// when the reveal starts.
				@Override
				public void onAnimationStart(Animator animation) {
					// play sound								
					if (((GameBoard) getContext()) != null) {
						if (((GameBoard) getContext()).boardView != null) {
							((GameBoard) getContext()).boardView.speaker.playSound(BlackJackSound.ONE_ROUND);		
						}
					}

					animText.nextLetter();

				}
			});




			// A new set replaces the one from the constructor or from a previous call, so
			// cancelAll only reaches the latest run.
			animatorSet = new  AnimatorSet();			
			animatorSet.play(textAlphaIn).with(textScaleXIn).after(viewAppearing);
			animatorSet.play(textProgressIn).after(textAlphaIn);
			animatorSet.play(foregroundAlphaAnimator).after(textProgressIn);
			animatorSet.play(foregroundScaleAnimator).after(textProgressIn);
			animatorSet.play(textProgressVisible).after(textProgressIn);	
			animatorSet.play(textAlphaOut).after(textProgressVisible);

			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					setVisibility(View.VISIBLE);
					animText.setVisible(true);

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Hides the view and clears the text once the fade-out has finished.
					setVisibility(View.INVISIBLE);
					animText.setVisible(false);
					animText.empty();
				}
			});
			
			animatorSet.start();
		} else { 						
			
			// Bubble mode only fades progress in and starts the dots; nothing in this branch hides
			// the view again.
			ObjectAnimator viewAppearing = ObjectAnimator
					.ofFloat(this, "progress", new float[] {0, 0.5f})
					.setDuration(200);

			viewAppearing.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					invalidate();
				}
			});
			viewAppearing.addListener(new Animator.AnimatorListener() {						
				@Override
				public void onAnimationCancel(Animator animation) {								
				}
				@Override
				public void onAnimationEnd(Animator animation) {							

				}
				@Override
				public void onAnimationRepeat(Animator animation) {

				}
				@Override
				public void onAnimationStart(Animator animation) {	
					setVisibility(View.VISIBLE);
					dotAnimator.start();
				}
			});
			viewAppearing.start();
		}

	}
	/**
	 * Posts command 187 with the text and duration to the board handler, so the update runs on
	 * that handler's thread.
	 */
	public static void setText(Handler gameBoardTableHandler, String text, int duration) {
		Message message = gameBoardTableHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cmd", 187);
		data.putInt("time", duration);
		data.putString("text", text);
		message.setData(data);                 
		gameBoardTableHandler.sendMessage(message);
	}

}
