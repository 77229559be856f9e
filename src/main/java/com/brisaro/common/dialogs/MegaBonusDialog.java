/*
 * Shows a reward reveal in which a highlight cycles through five image views, stops on a chosen
 * one, and then spotlights, a flash, the reward text and a button are animated in. Call showDialog
 * before the first show: it sets index, buttonText, text, isCoins and value, and onCreate reads
 * them when it fills in the views. onStart makes sure animSet exists, and onWindowFocusChanged
 * builds and starts the sequence in animationOverHoneyComb. clipLight reads the coordinates that
 * animationOverHoneyComb stores in fields, and onStop cancels the animators and releases the media
 * player.
 */
package com.brisaro.common.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MagicTextView;
import com.brisaro.common.views.SpotLightView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("InlinedApi")
public class MegaBonusDialog extends Dialog {
	/**
	 * The single set that orders every step of the reveal. onStop sets it to null and onStart
	 * recreates it; onWindowFocusChanged dereferences it without a check, so it relies on onStart
	 * having run first.
	 */
	private AnimatorSet animSet;
	private FrameLayout frame;
	private LinearLayout spotLight1, spotLight2;
	private ImageView base1, base2, flash;

	private String buttonText;
	private ImageView title;
	private Button next;
	private MagicTextView valueText;

	/**
	 * One animator that is retargeted on every repeat, so a single instance steps the highlight
	 * through views.
	 */
	private ObjectAnimator indexAnim;
	private SpotLightView light1, light2;
	private boolean isCoins;

	private CountDownTimer countDownTimerHourlyBonus;
	private int currIndex;
	private int duration;
	/**
	 * Slot of the winning view, from 0 to 4, set by showDialog and used to index views.
	 */
	private int index;
	private FrameLayout glasses;
	private ImageView lamp1, lamp2;
	private ViewGroup parent_of_glass;
	private float scale;
	/**
	 * Lamp and winning-view positions, computed in animationOverHoneyComb and read by clipLight on
	 * every update frame.
	 */
	private float spot_x1;
	private float spot_y1;
	private float win_glass_x;
	private float win_glass_y;
	private String text;
	private MediaPlayer mediaPlayer;
	private long value;
	private ImageView[] views;
	private Context ctx;
	private MegaBonusDialogListener megaBonusDialogListener;
	private FrameLayout holder;
	private boolean isMainAnimation;
	private float spot_x2;
	private float spot_y2;
	private int oldIndex;
	/**
	 * Type codes for showDialog; any other value takes the random coin branch.
	 */
	private static final int SCRATCH = 2;
	private static final int LUCKY_WHEEL = 3;

	/**
	 * Does nothing unless the view's layout params already carry margins; otherwise it applies the
	 * margins and requests a layout pass.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
	
	/**
	 * The media player is created here but played only when the holder fade-in ends;
	 * MediaPlayer.create can return null, so every later use checks for it.
	 */
	public MegaBonusDialog(Context cntx, boolean isMainAnimation) {
		super(cntx, R.style.c);
		this.isMainAnimation = isMainAnimation;
		mediaPlayer = MediaPlayer.create(cntx, R.raw.y);
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0.5f, 0.5f);
			CommonApplication.registerMediaPlayer(mediaPlayer);
		}
		ctx = cntx;
	}
	
	/**
	 * Lets the default handling run first, then tells the listener so it can react to the close.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (megaBonusDialogListener != null) {
			megaBonusDialogListener.onClose();
		}
	}

	/**
	 * Resets every animated view to its hidden start state, measures positions, then chains all
	 * animators into animSet and starts it. It needs laid-out views and a non-null views array, so
	 * it only runs from a focus gain in main-animation mode.
	 */
	private void animationOverHoneyComb() {

		// Cancelling first stops a sequence that is already running before new animators are added
		// to the same set.
		if (animSet != null)
		animSet.cancel();

		// Zero-length animators act as immediate setters: the bases move down by their own height,
		// and the spotlights move down by base plus lamp height, so they can rise into view later.
		ObjectAnimator.ofFloat(base1, "translationY", base1.getHeight()).setDuration(0L).start();
		ObjectAnimator.ofFloat(base2, "translationY", base2.getHeight()).setDuration(0L).start();

		ObjectAnimator.ofFloat(spotLight1, "translationY", base1.getHeight() + lamp1.getHeight()).setDuration(0L).start();
		ObjectAnimator.ofFloat(spotLight2, "translationY", base2.getHeight() + lamp2.getHeight()).setDuration(0L).start();
		ObjectAnimator.ofFloat(flash, "alpha", 0.0f).setDuration(0L).start();
		ObjectAnimator.ofFloat(valueText, "alpha", 0.0F).setDuration(0L).start();
		ObjectAnimator.ofFloat(next, "alpha", 0.0f).setDuration(0L).start();
		ObjectAnimator.ofFloat(holder, "alpha", 0.0F).setDuration(0L).start();
		ObjectAnimator.ofFloat(light1, "alpha", 0.0F).setDuration(0L).start();
		ObjectAnimator.ofFloat(light2, "alpha", 0.0F).setDuration(0L).start();

		for (int i = 0; i < 5; i++) {
			ObjectAnimator.ofFloat(views[i], "alpha", 0.0f).setDuration(0L).start();
		}
		// win_x is the horizontal centre of the winning view in its parent's coordinates; adding
		// the parent's left and top gives win_glass_x and win_glass_y one level further out.
		float pivotx = glasses.getWidth() * 0.5f;
		parent_of_glass = (ViewGroup) (views[index].getParent());
		float win_x = (float) (views[index].getLeft() + views[index].getWidth() * 0.5);
		float win_y = views[index].getTop();
		
		win_glass_x = parent_of_glass.getLeft() + win_x;
		win_glass_y = parent_of_glass.getTop() + win_y;
		
		// The lamp's top edge is the spotlight's bottom minus the lamp height; its horizontal
		// centre is the spotlight's middle.
		spot_y1 = spotLight1.getTop() + spotLight1.getHeight() - lamp1.getHeight();
		spot_x1 = spotLight1.getLeft() + spotLight1.getWidth() * 0.5f;
		spot_y2 = spotLight2.getTop() + spotLight2.getHeight() - lamp2.getHeight();
		spot_x2 = spotLight2.getLeft() + spotLight2.getWidth() * 0.5f;
		
		// Angle from vertical, from the lamp to the winning view's top centre: atan(dx/dy). For
		// example, dx 100 and dy 100 give 45 degrees, and the value is negative when the target
		// lies to the left.
		float angleA = (float) Math.toDegrees((Math.atan((win_glass_x - spot_x1) / (spot_y1 - win_glass_y))));
		float angleA2 = (float) Math.toDegrees((Math.atan((win_glass_x - spot_x2) / (spot_y2 - win_glass_y))));
		
		// The second angles aim at the top centre of the glasses container, where the winner is
		// later moved.
		float toX2 = glasses.getLeft() + pivotx;
		float toY2 = glasses.getTop() + 0;
		float angleB = (float) Math.toDegrees((Math.atan((toX2 - spot_x1) / (spot_y1 - toY2))));
		float angleB2 = (float) Math.toDegrees((Math.atan((toX2 - spot_x2) / (spot_y2 - toY2))));
		
		ObjectAnimator.ofFloat(title, "scaleX", 0.0f).setDuration(0L).start();
		ObjectAnimator.ofFloat(title, "scaleY", 0.0f).setDuration(0L).start();
		// The pivot is set to the bottom centre so the spotlights swing around their base instead
		// of their middle.
		ObjectAnimator.ofFloat(spotLight1, "pivotY", spotLight1.getHeight()).setDuration(0L).start();
		ObjectAnimator.ofFloat(spotLight1, "pivotX", spotLight1.getWidth() * 0.5f).setDuration(0L).start();
		ObjectAnimator.ofFloat(spotLight2, "pivotY", spotLight2.getHeight()).setDuration(0L).start();
		ObjectAnimator.ofFloat(spotLight2, "pivotX", spotLight2.getWidth() * 0.5f).setDuration(0L).start();

		Animator base1AnimatorUp = ObjectAnimator.ofFloat(base1, "translationY", 0.0F).setDuration(500L);
		Animator base2AnimatorUp = ObjectAnimator.ofFloat(base2, "translationY", 0.0F).setDuration(500L);
		Animator spot1AnimatorUp = ObjectAnimator.ofFloat(spotLight1, "translationY", 0.0F).setDuration(500L);
		Animator spot2AnimatorUp = ObjectAnimator.ofFloat(spotLight2, "translationY", 0.0F).setDuration(500L);

		AnimatorSet animatorSetBasesUp = new AnimatorSet();
		animatorSetBasesUp.playTogether(base1AnimatorUp, base2AnimatorUp, spot1AnimatorUp, spot2AnimatorUp);
		// The bases rise two seconds after this set is started, which happens together with the
		// holder fade-in.
		animatorSetBasesUp.setStartDelay(2000L);

		base1AnimatorUp.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator anim) {
				CommonApplication.playSound(22);

			}
		});
		AnimatorSet animSetLight = new AnimatorSet();
		Animator widthInc = ObjectAnimator.ofFloat(light1, "alpha", 1.0F).setDuration(1000);
		Animator inc = ObjectAnimator.ofFloat(light2, "alpha", 1.0F).setDuration(800);

		animSetLight.playTogether(widthInc, inc);

		animSetLight.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator anim) {
				CommonApplication.playSound(20);
			}
		});
		final ValueAnimator animeX = ObjectAnimator.ofFloat(title, "scaleX", 0.0f, 1.0f).setDuration(1000L);
		final ValueAnimator animeY = ObjectAnimator.ofFloat(title, "scaleY", 0.0f, 1.0f).setDuration(1000L);
		animeX.setInterpolator(new OvershootInterpolator());
		animeY.setInterpolator(new OvershootInterpolator());
		animeX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator anim) {
				CommonApplication.playSound(18);
			}
		});

		// Before each run, the roulette counter, the previous slot and the step time are reset to
		// a 100 ms step.
		currIndex = 0;
		oldIndex = 0;
		duration = 100;
		
		// Each repeat lengthens the step by 10 - index ms, so the highlight slows down as it goes.
		final int offset = (10 - index);
		indexAnim = ObjectAnimator.ofFloat(views[0], "alpha", 0.f, 1f);
		// On each repeat the counter moves forward and wraps after 4. The animator then targets
		// the next view with the longer duration, the previous view fades out in 20% of that time,
		// and oldIndex follows.
		indexAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				currIndex++;
				if (currIndex > 4) {
					currIndex = 0;
				}
				duration += offset;
				indexAnim.setTarget(views[currIndex]);
				indexAnim.setDuration(duration);
				int durationOut = (int) (duration * 0.2);
				ObjectAnimator alphaOut = (ObjectAnimator.ofFloat(views[oldIndex], "alpha", 1f, 0f));
				alphaOut.setDuration(durationOut).start();
				CommonApplication.playSound(16);
				oldIndex = currIndex;
			}
		});

		// Because index + 20 is a multiple of 5 plus index, the final repeat lands on
		// views[index]. For example, index 3 gives 23 repeats, 23 mod 5 = 3, and the last step
		// lasts 100 + 23 * 7 = 261 ms.
		indexAnim.setRepeatCount(index + 20);
		indexAnim.setDuration(duration);
		

		// The winner grows to 1.5 times its size while the holder fades out.
		Animator scaleInX = ObjectAnimator.ofFloat(views[index], "scaleX", 1.0f, 1.5f).setDuration(500L);
		Animator scaleInY = ObjectAnimator.ofFloat(views[index], "scaleY", 1.0f, 1.5f).setDuration(500L);

		scaleInX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator anim) {
				CommonApplication.playSound(21);
			}
		});

		// The slide moves the winner's centre from win_x to pivotx, half the glasses width, both
		// measured in its parent's coordinates.
		Animator translateX = ObjectAnimator.ofFloat(views[index], "translationX", 0.0f, pivotx - win_x).setDuration(500L);
		translateX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator anim) {
				CommonApplication.playSound(19);
			}
		});

		final ValueAnimator scaleXFlash = ObjectAnimator.ofFloat(flash, "scaleX", 0.0F, 1.0F).setDuration(500L);
		final ValueAnimator scaleYFlash = ObjectAnimator.ofFloat(flash, "scaleY", 0.0F, 1.0F).setDuration(500L);
		scaleXFlash.setInterpolator(new AccelerateInterpolator());
		scaleYFlash.setInterpolator(new AccelerateInterpolator());

		// The flash turns once every 7 seconds and never stops on its own; only a cancel ends it.
		final ValueAnimator rotateFlash = ObjectAnimator.ofFloat(flash, "rotation", 0.0f, 359.0f).setDuration(7000L);
		rotateFlash.setInterpolator(new LinearInterpolator());
		rotateFlash.setRepeatCount(Animation.INFINITE);
		// The whole sequence waits one second after animSet.start.
		animSet.setStartDelay(1000L);

		final ValueAnimator spotlight1Right = ObjectAnimator.ofFloat(spotLight1, "rotation", 0.0f, angleA).setDuration(500L);
		final ValueAnimator spotlight2Right = ObjectAnimator.ofFloat(spotLight2, "rotation", 0.0f, angleA2).setDuration(500L);

		final ValueAnimator spotlight1ToBasket = ObjectAnimator.ofFloat(spotLight1, "rotation", angleA, angleB).setDuration(500L);
		// Each update listener passes the current spotlight angle to clipLight, so the beam length
		// follows the swing frame by frame.
		spotlight1ToBasket.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float angle = (Float) animation.getAnimatedValue();
				clipLight(angle, light1, spot_x1);
			}
		});
		spotlight1Right.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float angle = (Float) animation.getAnimatedValue();
				clipLight(angle, light1, spot_x1);


			}
		});
		final ValueAnimator spotlight2ToBasket = ObjectAnimator.ofFloat(spotLight2, "rotation", angleA2, angleB2).setDuration(500L);
		spotlight2ToBasket.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float angle = (Float) animation.getAnimatedValue();
				clipLight(angle, light2, spot_x2);

			}
		});

		spotlight2Right.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float angle = (Float) animation.getAnimatedValue();
				clipLight(angle, light2, spot_x2);
			}
		});

		Animator fadeIn = ObjectAnimator.ofFloat(holder, "alpha", 0.f, 1f).setDuration(500L);

		fadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator anim) {
				CommonApplication.playSound(23);
			}

			@Override
			public void onAnimationEnd(Animator anim) {
				if (CommonApplication.isSoundEnabled() && mediaPlayer != null) {
					mediaPlayer.start();
				}

			}
		});

		Animator fadeOut = ObjectAnimator.ofFloat(holder, "alpha", 1.f, 0f).setDuration(500L);

		// Order of the sequence: the title pops in, then the holder fades in while the bases rise,
		// and the roulette follows the fade.
		animSet.play(animeY).with(animeX).before(fadeIn);
		animSet.play(fadeIn).before(indexAnim).with(animatorSetBasesUp);

		// The spotlights swing toward the winner only after the roulette ends, and also after the
		// beams have faded in.
		animSet.play(spotlight1Right).with(spotlight2Right).after(indexAnim);

		animSet.play(animSetLight).after(animatorSetBasesUp).before(spotlight1Right);

		// Next the winner scales up, then it slides to the centre while both spotlights turn
		// toward the glasses, and then the flash appears.
		animSet.play(scaleInX).with(scaleInY).with(fadeOut).after(spotlight1Right);

		animSet.play(translateX).with(spotlight2ToBasket).with(spotlight1ToBasket).after(scaleInX);

		animSet.play(rotateFlash).with(scaleXFlash).with(scaleYFlash).after(translateX).with(ObjectAnimator.ofFloat(flash, "alpha", 0.0f, 1f).setDuration(100L));

		float scale_val = 1;
		// Only a coin reward pulses; otherwise the scale goes from 1 to 1, so the endless repeat
		// shows no change.
		if (isCoins) {
			scale_val = 1.5f;
		}

		ValueAnimator scaleXValueHolder = ObjectAnimator.ofFloat(valueText, "scaleX", 1.f, scale_val).setDuration(500L);
		ValueAnimator scaleYValueHolder = ObjectAnimator.ofFloat(valueText, "scaleY", 1.f, scale_val).setDuration(500L);

		scaleYValueHolder.setRepeatCount(Animation.INFINITE);
		scaleXValueHolder.setRepeatCount(Animation.INFINITE);

		scaleYValueHolder.setRepeatMode(Animation.REVERSE);
		scaleXValueHolder.setRepeatMode(Animation.REVERSE);
		
		
		AnimatorSet nextButtonAnimation = new AnimatorSet();
		// The keyframes 0, 0, 1 keep the button invisible for the first half of its 500 ms.
		Animator nextButtonShow = ObjectAnimator.ofFloat(next, "alpha", 0, 0, 1f).setDuration(500L);
		Animator nextButtonScale = ObjectAnimator.ofFloat(next, "scaleY", 0, 1f).setDuration(500L);
		nextButtonAnimation.playTogether(nextButtonShow, nextButtonScale);
		// Setting the interpolator on the set applies the overshoot to both of its children.
		nextButtonAnimation.setInterpolator(new OvershootInterpolator());
		
		

		Animator fadeinValueHolder = ObjectAnimator.ofFloat(valueText, "alpha", 0.f, 1f).setDuration(500L);

		// The reward text and the button appear once the flash has finished growing.
		animSet.play(fadeinValueHolder).with(scaleXValueHolder).with(scaleYValueHolder).with(nextButtonAnimation).after(scaleYFlash);
		

		animSet.start();

	}

	/**
	 * Finds the beam length needed to cover a vertical distance of win_glass_y at this angle, and
	 * the horizontal point where it lands. Progress is set only when that point falls within the
	 * winning view's horizontal span. For example, angle 0, win_glass_y 300 and a light 400 tall
	 * give a length of 300 and a ratio of 0.25.
	 */
	private void clipLight(float angle, View light, float spot_x) {
		float height_up = (float) (win_glass_y / Math.cos(Math.toRadians(angle)));
		float hypo = spot_x + (float) (Math.sin(Math.toRadians(angle))) * height_up;
		
		float distFromParent2 = views[index].getLeft();
		int glassLeft = (int) (parent_of_glass.getLeft() + distFromParent2);
		if (hypo > glassLeft && hypo < glassLeft + views[index].getWidth()) {
			SpotLightView light_v = (SpotLightView) light;
			float ratio = 1 - (height_up / light_v.getHeight());
			light_v.setProgress(ratio);
		}
		
		
	}

	

	/**
	 * Scales the frame by screen size class and looks up the views. Everything after the size
	 * switch except the view lookups and visibility for the reveal is skipped unless
	 * isMainAnimation is true, which leaves views null in that case.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		getWindow().getAttributes().windowAnimations = R.style.b;
		setContentView(R.layout.b0);
		int size = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		float scale;
		float textStrokeWidth;
		switch (size) {

		case Configuration.SCREENLAYOUT_SIZE_XLARGE:// 4
			scale = 2f;
			textStrokeWidth = 1;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:// 3
			scale = 1.5f;
			textStrokeWidth = 1.3f;
			break;
		// Placing default above NORMAL makes small or undefined sizes use the normal values: scale
		// 1 and stroke 1.9.
		default:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:// 2
			scale = 1.f;
			textStrokeWidth = 1.9f;
			break;
		}
		this.scale = scale;
		frame = (FrameLayout) findViewById(R.id.u6);
		ObjectAnimator.ofFloat(frame, "scaleX", scale).setDuration(0L).start();
		ObjectAnimator.ofFloat(frame, "scaleY", scale).setDuration(0L).start();

		animSet = new AnimatorSet();
		title = (ImageView) findViewById(R.id.v6);
		next = (Button) findViewById(R.id.x6);
		title.setVisibility(View.VISIBLE);

		flash = (ImageView) findViewById(R.id.w6);
		spotLight1 = (LinearLayout) findViewById(R.id.ub);
		spotLight2 = (LinearLayout) findViewById(R.id.vb);

		base1 = (ImageView) findViewById(R.id.y0);
		base2 = (ImageView) findViewById(R.id.z0);

		if (isMainAnimation) {
			views = new ImageView[5];
			views[0] = (ImageView) findViewById(R.id.V4);
			views[1] = (ImageView) findViewById(R.id.W4);
			views[2] = (ImageView) findViewById(R.id.X4);
			views[3] = (ImageView) findViewById(R.id.Y4);
			views[4] = (ImageView) findViewById(R.id.Z4);

			flash.setVisibility(View.VISIBLE);
			spotLight1.setVisibility(View.VISIBLE);
			spotLight2.setVisibility(View.VISIBLE);
			base1.setVisibility(View.VISIBLE);
			base2.setVisibility(View.VISIBLE);

			light1 = (SpotLightView) findViewById(R.id.sb);
			next.setVisibility(View.VISIBLE);
			next.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
			next.setTextColor(Color.WHITE);
			next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (megaBonusDialogListener != null) {
						megaBonusDialogListener.onClose();
					}
				}
			});
			// This runs during the first show(), so showDialog must already have set buttonText,
			// text, isCoins and value.
			next.setText(buttonText);
			light2 = (SpotLightView) findViewById(R.id.tb);

			holder = (FrameLayout) findViewById(R.id.t6);

			glasses = (FrameLayout) findViewById(R.id.P4);

			lamp1 = (ImageView) findViewById(R.id.r5);
			lamp2 = (ImageView) findViewById(R.id.s5);

			light1.setVisibility(View.VISIBLE);
			light2.setVisibility(View.VISIBLE);


			valueText = (MagicTextView) findViewById(R.id.y6);
			valueText.setTextColor(Color.WHITE);
			valueText.setStroke(textStrokeWidth, Color.parseColor("#FFff8c00"), Paint.Join.MITER, 100.0f);
			valueText.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
			valueText.setVisibility(View.VISIBLE);
			// A coin reward shows the formatted value followed by a string resource; the other
			// types show the text chosen in showDialog.
			if (isCoins) {
				valueText.setText(String.valueOf(FormatMoney.format(value) + " " + ctx.getString(R.string.d0)));
			} else {
				valueText.setText(text);
			}
			
	
			glasses.setVisibility(View.VISIBLE);
			holder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops everything that could keep running after the dialog hides. Once mediaPlayer is
	 * released and set to null, the fade-in end listener skips playback, and onStart does not
	 * create a new player.
	 */
	@Override
	public void onStop() {
		Log.debug("MegaBonusDialog", "onStop()");
		if (animSet != null) {
			animSet.cancel();
		}
		animSet = null;

		if (indexAnim != null) {
			indexAnim.cancel();
		}

		indexAnim = null;

		light1 = null;
		light2 = null;
		if (countDownTimerHourlyBonus != null) {
			countDownTimerHourlyBonus.cancel();
		}
		countDownTimerHourlyBonus = null;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * A fresh animSet is not started, so the next focus gain runs the whole reveal again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (animSet == null) {
			animSet = new AnimatorSet();
		}
		if (isMainAnimation && light1 == null) {
			light1 = (SpotLightView) findViewById(R.id.sb);
			light2 = (SpotLightView) findViewById(R.id.tb);
		}
	}

	/**
	 * Each focus gain rebuilds the reveal from its hidden start state, unless animSet has already started.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!animSet.isStarted()) {
			if (hasFocus && isMainAnimation) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				animationOverHoneyComb();
			}
		}
	}

	/**
	 * A click on next only calls the listener and does not dismiss the dialog itself.
	 */
	public void setListener(MegaBonusDialogListener megaBonusDialogListener) {
		this.megaBonusDialogListener = megaBonusDialogListener;
	}
	
	public interface MegaBonusDialogListener {
		void onClose();
		
	}

	
	/**
	 * Chooses the winning slot and texts, then shows the dialog. In the default branch,
	 * Math.round(random * 4) gives 0 to 4, and odd results drop by one. That makes slot 0 three
	 * eighths likely, slot 2 one half and slot 4 one eighth. When isMainAnimation is false the
	 * fields stay unchanged.
	 */
	public void showDialog(int type, long val) {
		if (isMainAnimation) {
			value = val;
			switch (type) {
			case SCRATCH:
				index = 3;
				buttonText = ctx.getString(R.string.a4);
				text = ctx.getString(R.string.g4);
				isCoins = false;
				break;
			case LUCKY_WHEEL:
				index = 1;
				buttonText = ctx.getString(R.string.A4);
				isCoins = false;
				text = ctx.getString(R.string.G2);
				break;
			default:
				index = (int) Math.round(Math.random() * 4);
				if (index % 2 != 0) {
					index -= 1;
				}
				buttonText = ctx.getString(R.string.s3);
				isCoins = true;
				break;
			}
			
		}
		show();
	

	}
}
