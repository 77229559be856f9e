/*
 * Shows a full-screen dimmed layer that spotlights an anchor view by placing a bitmap snapshot of
 * it at the anchor's window position. A speech bubble with a message chosen by popup id slides in
 * beside it. After layout, show builds the children once and starts an entrance set plus two
 * self-repeating sets: a pulse on the snapshot and a bob on the bubble icons. A tap anywhere runs
 * the exit set, which stops the loops by nulling their fields, clears state and calls the
 * listener. A tap on the snapshot also reports onFinished.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.util.Utilities;

import java.lang.ref.WeakReference;

public class TutorialView extends FrameLayout {
	public Context hostContext;
	public String message;
	/**
	 * Indexed 0 to 3 by show according to popup id, so the array needs at least four entries.
	 */
	public String[] messages;
	public AnimatorSet entranceSet;
	/**
	 * pulseSet and bobSet restart themselves from their end listeners while the field is non-null;
	 * nulling the field is what ends the loop.
	 */
	public AnimatorSet pulseSet;
	public AnimatorSet bobSet;
	public AnimatorSet exitSet;

	public TutorialView(Context c) {
		super(c);

		hostContext = c;
		messages = c.getResources().getStringArray(R.array.a);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		// The background alpha of 204 out of 255 gives about 80% black. The view starts fully
		// transparent and is faded in by the entrance set.
		setBackgroundColor(Color.argb(204, 0, 0, 0));
		setAlpha(0);
		setClickable(false);
	}

	/**
	 * The anchor is held weakly. An id matching none of the four branches leaves message as it
	 * was, which is null before any match.
	 */
	public void show(View anchorView, final int popupId, final TutorialViewListener listener) {
		final WeakReference<View> anchor = new WeakReference<View>(anchorView);

		if (popupId == Popup.PLAY_LIVE_TUTORIAL.getId()) {
			// For the live and tournament popups, a fixed phrase is first stripped from string E,
			// and the result then replaces "$1" in the template.
			message = messages[0].replace("$1", hostContext.getString(R.string.E).replace("Northwind Arena", ""));
		} else if (popupId == Popup.HOURLY_BONUS_TUTORIAL.getId()) {
			message = messages[1];
		} else if (popupId == Popup.VIP_TUTORIAL.getId()) {
			message = messages[2];
		} else if (popupId == Popup.TOURNAMENT_TUTORIAL.getId()) {
			message = messages[3].replace("$1", hostContext.getString(R.string.E).replace("Northwind Arena", ""));
		}
		
		// Work is deferred until after layout so that this view and the anchor have real sizes.
		// Because of the child-count check, a second show on an already built view does nothing.
		Utilities.postAfterLayout(this, new Runnable() {
			@Override
			public void run() {
				if (getChildCount() == 0) {
					final int[] location = new int[2];
					anchor.get().getLocationInWindow(location);
					ImageView overlayView = new ImageView(hostContext);
					overlayView.setImageBitmap(Utilities.captureViewBitmap(anchor.get()));
					ObjectAnimator.ofFloat(overlayView, "alpha", 0).setDuration(0).start();
					overlayView.setClickable(false);
					FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(anchor.get().getWidth(), anchor.get().getHeight());
					// The anchor's window coordinates become the snapshot's margins, so it covers
					// the anchor when this view's origin coincides with the window origin.
					overlayParams.setMargins(location[0], location[1], 0, 0);
					addView(overlayView, overlayParams);

					LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The view is inflated against this view so its layout attributes resolve, but
					// it is not attached; addView below adds it with its own params.
					final LinearLayout bubbleLayout = (LinearLayout) inflater.inflate(R.layout.c, TutorialView.this, false);

					bubbleLayout.setScaleX(1);
					bubbleLayout.setScaleY(1);

					final FrameLayout bubbleFrame = (FrameLayout) bubbleLayout.findViewById(R.id.v);
					final MyTextView messageView = (MyTextView) bubbleLayout.findViewById(R.id.x);
					final ImageView swayIcon = (ImageView) bubbleLayout.findViewById(R.id.s);
					final ImageView flashIcon = (ImageView) bubbleLayout.findViewById(R.id.u);
					final ImageView pulseIcon = (ImageView) bubbleLayout.findViewById(R.id.t);
					ImageView bubbleCoins = (ImageView) bubbleLayout.findViewById(R.id.w);
					// The coin image shows only for the hourly bonus popup.
					bubbleCoins.setVisibility(popupId == Popup.HOURLY_BONUS_TUTORIAL.getId() ? VISIBLE : GONE);
				
					final FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					bubbleParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					
					addView(bubbleLayout, bubbleParams);

					// This runs once the bubble is measured. Both size terms evaluate to 0, so the
					// right margin is just 2% of this view's width, for example 21 px at 1080.
					// When the anchor lies in the right half of the screen, the bubble is mirrored
					// to the bottom-left. The message is mirrored again so that it reads normally.
					Utilities.postAfterLayout(bubbleLayout, new Runnable() {
						@Override
						public void run() {						
							int startOffset = (int) (getWidth() * 0.02f);
							int offsetY = bubbleLayout.getHeight() * 0;
							int offsetX = startOffset + bubbleLayout.getWidth() * 0 / 2;
							bubbleParams.setMargins(0, 0, offsetX, offsetY / 2);
							if (location[0] > (Constants.DEVICE_SCREEN_WIDTH / 2)) {
								bubbleLayout.setScaleX(-1);
								bubbleParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
								bubbleParams.setMargins(startOffset + bubbleLayout.getWidth() * 0 / 2, 0, 0, offsetY / 2);
								messageView.setScaleX(-1);
								messageView.setPadding((int) (TutorialView.this.getWidth() * 0.072f), 0, (int) (TutorialView.this.getWidth() * 0.05f), 0);
							}

							// The margins and gravity are changed after addView, so a new layout
							// pass is needed for them to take effect.
							bubbleLayout.requestLayout();
						}
					});

					Utilities.postAfterLayout(bubbleFrame, new Runnable() {
						@Override
						public void run() {
							// The pivot at the frame's right edge makes the 0.38 to 1 scaleX
							// widening grow out from that edge.
							bubbleFrame.setPivotX(bubbleFrame.getWidth());
						}
					});

					messageView.setAlpha(0);
					bubbleLayout.setAlpha(0);

					messageView.setText(message);
					
					// The entrance timeline runs as follows. At 0 ms the whole view fades in. At
					// 334 ms the bubble fades in and rises from below with an overshoot, and a
					// sound plays when it lands. At 667 ms the frame fades in and widens. At 999
					// ms the message and snapshot fade in. Everything ends by 1332 ms.
					entranceSet = new AnimatorSet();
					Animator fadeTutorialIn = ObjectAnimator.ofFloat(TutorialView.this, "alpha", 1).setDuration(333);
					fadeTutorialIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

					Animator fadeOverlayIn = ObjectAnimator.ofFloat(overlayView, "alpha", 1).setDuration(333);
					fadeOverlayIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					fadeOverlayIn.setStartDelay(999);

					Animator fadeBubbleIn = ObjectAnimator.ofFloat(bubbleLayout, "alpha", 1).setDuration(333);
					fadeBubbleIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					fadeBubbleIn.setStartDelay(334);

					// The bubble starts a full view height below its place, so it enters from off
					// the bottom edge.
					bubbleLayout.setTranslationY(TutorialView.this.getHeight());
					Animator moveBubbleIn = ObjectAnimator.ofFloat(bubbleLayout, "translationY", 0).setDuration(333);
					moveBubbleIn.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
					moveBubbleIn.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							
							CommonApplication.playSound(1);
						}
					});
					moveBubbleIn.setStartDelay(334);

					bubbleFrame.setScaleX(0.38f);
					bubbleFrame.setAlpha(0f);
					Animator fadeContentIn = ObjectAnimator.ofFloat(bubbleFrame, "alpha", 1).setDuration(333);
					fadeContentIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					fadeContentIn.setStartDelay(667);

					Animator scaleXIn = ObjectAnimator.ofFloat(bubbleFrame, "scaleX", 1).setDuration(333);
					scaleXIn.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
					scaleXIn.setStartDelay(667);

					Animator fadeinMessage = ObjectAnimator.ofFloat(messageView, "alpha", 1).setDuration(333);
					fadeinMessage.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					fadeinMessage.setStartDelay(999);

					Animator overlayScaleXIn = ObjectAnimator.ofFloat(overlayView, "scaleX", 1, 1.1f, 1).setDuration(667);
					overlayScaleXIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					overlayScaleXIn.setStartDelay(1300);

					Animator overlayScaleYIn = ObjectAnimator.ofFloat(overlayView, "scaleY", 1, 1.1f, 1).setDuration(667);
					overlayScaleYIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					overlayScaleYIn.setStartDelay(1300);

					entranceSet.playTogether(fadeTutorialIn, fadeOverlayIn, fadeBubbleIn, moveBubbleIn, fadeContentIn, fadeinMessage, scaleXIn);
					entranceSet.start();

					// Each pulse grows the snapshot to 1.06 over 555 ms, then shrinks it back from
					// 1300 to 1855 ms.
					Animator pulseScaleXIn = ObjectAnimator.ofFloat(overlayView, "scaleX", 1f, 1.06f).setDuration(555);
					pulseScaleXIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

					Animator pulseScaleYIn = ObjectAnimator.ofFloat(overlayView, "scaleY", 1f, 1.06f).setDuration(555);
					pulseScaleYIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

					Animator pulseScaleXOut = ObjectAnimator.ofFloat(overlayView, "scaleX", 1.06f, 1).setDuration(555);
					pulseScaleXOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					pulseScaleXOut.setStartDelay(1300);

					Animator pulseScaleYOut = ObjectAnimator.ofFloat(overlayView, "scaleY", 1.06f, 1).setDuration(555);
					pulseScaleYOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					pulseScaleYOut.setStartDelay(1300);

					pulseSet = new AnimatorSet();
					// The first pulse waits 3333 ms after show, and each later one waits 1100 ms
					// because the end listener resets the delay.
					pulseSet.setStartDelay(3333);
					pulseSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							// The exit handler nulls pulseSet before cancelling it. The cancel
							// fires this callback, which then sees null and does not restart.
							if (pulseSet != null) {
								pulseSet.setStartDelay(1100);
								pulseSet.start();
							}
						}
					});

					pulseSet.playTogether(pulseScaleXIn, pulseScaleYIn, pulseScaleXOut, pulseScaleYOut);
					pulseSet.start();

					// This is a negative, meaning upward, offset of 0.65% of the height,
					// truncated: a height of 1920 gives -12 px.
					final int maxOffset = (int) (-TutorialView.this.getHeight() * 0.0065f);

					// The pivot sits at 70% of the screen height in the icon's own coordinates, so
					// the 2.5% vertical stretch grows from that line.
					pulseIcon.setPivotY(Constants.DEVICE_SCREEN_HEIGHT * 0.7f);
					Animator scaleIconOut = ObjectAnimator.ofFloat(pulseIcon, "scaleY", 1, 1.025f).setDuration(2666);
					scaleIconOut.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					scaleIconOut.setStartDelay(2667);

					Animator scaleIconIn = ObjectAnimator.ofFloat(pulseIcon, "scaleY", 1.025f, 1).setDuration(2666);
					scaleIconIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					scaleIconIn.setStartDelay(5334);

					Animator moveIconOut = ObjectAnimator.ofFloat(swayIcon, "translationY", 0, maxOffset).setDuration(2666);
					moveIconOut.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					moveIconOut.setStartDelay(2667);

					Animator moveIconIn = ObjectAnimator.ofFloat(swayIcon, "translationY", maxOffset, 0).setDuration(2666);
					moveIconIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					moveIconIn.setStartDelay(5334);

					Animator moveFlashOut = ObjectAnimator.ofFloat(flashIcon, "translationY", 0, maxOffset).setDuration(2666);
					moveFlashOut.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					moveFlashOut.setStartDelay(2667);

					Animator moveFlashIn = ObjectAnimator.ofFloat(flashIcon, "translationY", maxOffset, 0).setDuration(2666);
					moveFlashIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					moveFlashIn.setStartDelay(5334);

					// These zero-length steps blink the flash icon off at 3667 ms and back on 116
					// ms later.
					Animator hideFlash = ObjectAnimator.ofFloat(flashIcon, "alpha", 0).setDuration(0);
					hideFlash.setStartDelay(3667);

					Animator showFlash = ObjectAnimator.ofFloat(flashIcon, "alpha", 1).setDuration(0);
					showFlash.setStartDelay(3783);

					float rotateFrom = -7;
					float rotateTo = 7;

					// The icon is preset to the start angle, so the first swing from -7 to 7
					// degrees does not jump.
					swayIcon.setRotation(rotateFrom);
					Animator rotateIconOut = ObjectAnimator.ofFloat(swayIcon, "rotation", rotateFrom, rotateTo).setDuration(833);
					rotateIconOut.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					rotateIconOut.setStartDelay(999);

					Animator rotateIconIn = ObjectAnimator.ofFloat(swayIcon, "rotation", rotateTo, rotateFrom).setDuration(833);
					rotateIconIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
					rotateIconIn.setStartDelay(3166);

					bobSet = new AnimatorSet();
					bobSet.playTogether(scaleIconOut, scaleIconIn, moveIconOut, moveIconIn, rotateIconOut, rotateIconIn, moveFlashOut, moveFlashIn, hideFlash, showFlash);
					// Inside the set, the rotation swings out at 999 ms and back at 3166 ms, and
					// the rise and fall run from 2667 to 8000 ms. With the 999 ms delay kept on
					// each restart, one bob cycle lasts about 9 seconds.
					bobSet.setStartDelay(999);
					bobSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							if (bobSet != null) {
								bobSet.start();
							}
						}
					});
					bobSet.start();

					// The exit timeline runs as follows. At 0 ms the snapshot and message fade
					// out. At 333 ms the frame collapses and fades. At 667 ms the bubble drops
					// half the view height with a back-in ease. At 999 ms the whole view fades.
					// Everything ends by 1332 ms.
					exitSet = new AnimatorSet();
					Animator fadeOverlayOut = ObjectAnimator.ofFloat(overlayView, "alpha", 0).setDuration(333);
					fadeOverlayOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

					Animator fadeMessageOut = ObjectAnimator.ofFloat(messageView, "alpha", 0).setDuration(333);
					fadeMessageOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

					Animator scaleXOut = ObjectAnimator.ofFloat(bubbleFrame, "scaleX", 0).setDuration(333);
					scaleXOut.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
					scaleXOut.setStartDelay(333);

					Animator fadeContentOut = ObjectAnimator.ofFloat(bubbleFrame, "alpha", 0).setDuration(333);
					fadeContentOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					fadeContentOut.setStartDelay(333);

					Animator bubbleMoveOut = ObjectAnimator.ofFloat(bubbleLayout, "translationY", TutorialView.this.getHeight() / 2).setDuration(333);
					bubbleMoveOut.setInterpolator(new EasingInterpolator(Ease.BACK_IN));
					bubbleMoveOut.setStartDelay(667);

					Animator fadeTutorialOut = ObjectAnimator.ofFloat(TutorialView.this, "alpha", 0).setDuration(333);
					fadeTutorialOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					fadeTutorialOut.setStartDelay(999);

					exitSet.playTogether(fadeOverlayOut, fadeMessageOut, fadeContentOut, scaleXOut, bubbleMoveOut, fadeTutorialOut);
					exitSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							// Each looping set is copied to a local and its field nulled before
							// cancel, so its end listener does not restart it.
							AnimatorSet pulse = pulseSet;
							pulseSet = null;

							if (pulse != null) {
								pulse.cancel();
							}

							// Cancelling the entrance stops it from pulling views back in if the
							// exit starts before the entrance finishes.
							if (entranceSet != null) {
								entranceSet.cancel();
							}

							entranceSet = null;
							exitSet = null;
							
							AnimatorSet bob = bobSet;
							bobSet = null;
							
							if(bob != null) {
								bob.cancel();
							}
							
							listener.onClose();
						}

						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							// Once disabled, these views still take the touch but do not click, so
							// further taps cannot restart the exit while it runs.
							overlayView.setEnabled(false);
							setEnabled(false);
						}
					});

					// A tap on the dimmed area only closes the tutorial, reporting onClose.
					setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							exitSet.start();
						}
					});
					
					overlayView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap on the snapshot adds a listener before exiting, so the caller
							// is also told onFinished.
							exitSet.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator arg0) {
									super.onAnimationEnd(arg0);									
									if (listener != null) {
										listener.onFinished();
									}
								}
							});
							exitSet.start();
						}
					});
				}
			}
		});
	}

	/**
	 * onClose fires whenever the exit completes; onFinished fires only when the exit was started
	 * from the snapshot.
	 */
	public static interface TutorialViewListener {
		public void onFinished();

		public void onClose();
	}
}
