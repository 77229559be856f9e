/*
 * Shows a timed purchase offer as a full-screen dialog in one of two layouts, a "crazy" one with a
 * sliding background, pulsing rings and particle bursts, or a simpler glowing one, chosen by the
 * offer's price point type. A setMeUp method stores the offer and expiry and calls show(); show()
 * builds the matching inner view inside inflateHere and plays its entrance once layout has run,
 * which also starts a one-second countdown. A close tap or the countdown reaching zero fades the
 * view out and then dismisses, and dismiss() releases every looping animation, particle system and
 * the timer. Both inner views share the dialog's itemToBuy, expireTime, timer and listener.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.OfferDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.PricePointType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;

public class OfferDialog extends Dialog {
	private static final String TAG = "OfferDialog";

	/**
	 * Context used for strings, resources and drawables while filling the offer views.
	 */
	private Context context;
	/**
	 * Held weakly; it is read only when a ParticleSystem is created, which needs an Activity.
	 */
	private WeakReference<Activity> activity;
	
    /**
     * Set in onCreate; scaled per screen size, used as the layout anchor in playEntrance and as
     * the parent that particles draw into.
     */
    private FrameLayout parentLayout;
    /**
     * Container that each offer view's inflated layout is added to; also gets a hardware layer
     * while a pop animation runs. It is null until onCreate, so neither inner view can be built
     * before the first show().
     */
    private FrameLayout inflateHere;
	/**
	 * At most one of the two views is normally set; both are cleared in dismiss() so the next
	 * show() builds a fresh one.
	 */
	private CrazyOfferView crazyOfferView;
	private SimpleOfferView simpleOfferView;
	/**
	 * Offer being shown; must be set before show(), which reads price_point_type and which both
	 * view constructors read for text and type.
	 */
	private CheckoutPricePointResponse itemToBuy;
	/**
	 * Countdown length in milliseconds passed to the timer in playEntrance; 0 means not yet set,
	 * which makes setMeUpFinal take the offer's expires_in.
	 */
	private long expireTime = 0L;
	
	/**
	 * Only one countdown runs at a time: visualCountDownTimer cancels the previous one, and
	 * closeDialog and dismiss cancel it too.
	 */
	private CountDownTimer countDownTimerExpire;
	/**
	 * Receives onBuyClicked from the buy button of either view; this dialog does not complete
	 * purchases itself.
	 */
	private OfferDialogListener offerDialogListener;
	
	/**
	 * The dialog theme is fixed here; the Activity reference is kept weak so an open dialog does
	 * not keep it reachable through this field.
	 */
	public OfferDialog(Context context, Activity activity, OfferDialogListener offerDialogListener) {
		super(context, R.style.OfferDialogTheme);
		this.context = context;
		this.activity = new WeakReference<Activity>(activity);
		this.offerDialogListener = offerDialogListener;
	}

	/**
	 * A zero-length animator that leaves the view's alpha at 0, so elements stay invisible until
	 * their entrance animators fade them in.
	 */
	private void alphaZeroMe (View view) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f).setDuration(0);
		objectAnimator.start();
	}


	/**
	 * Shared by both views' close buttons.
	 */
	View.OnClickListener closeBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Disabling the button means a second tap cannot start another exit animation and a
			// second dismiss.
			view.setEnabled(false);
			closeDialog(0);
		}
	};


	/**
	 * Picks the exit animation of whichever view exists and dismisses once it ends, after the
	 * given start delay in ms. If both views were set, the simple one's exit wins because it is
	 * assigned last; if neither is set, the plain empty AnimatorSet is used.
	 */
	private void closeDialog(long delay) {
		AnimatorSet animation = new AnimatorSet();
		if (crazyOfferView != null) {
			animation = CrazyOfferView.exitAnim(crazyOfferView);
		}
		if (simpleOfferView != null) {
			animation = SimpleOfferView.exitAnim(simpleOfferView);
		}

		// The timer is stopped before the exit starts so it cannot fire onFinish and call
		// closeDialog again during the fade.
		if (countDownTimerExpire != null)
			countDownTimerExpire.cancel();
		// dismiss() runs only after the fade ends, so the views are not released while still
		// animating.
		animation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				dismiss();
			}
		});
		animation.setStartDelay(delay);
		animation.start();
	}

	/**
	 * Spins the view once, counter-clockwise, then waits and spins again forever. 5 * 1000 / 6 =
	 * 833 ms per turn; after each end the set restarts with an 8 * 1000 / 3 = 2666 ms delay, so
	 * the gap applies from the second spin on, while the first start waits only for whatever delay
	 * the caller sets.
	 */
	private AnimatorSet hourglassAnim(final View view) {
		final AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, -360).setDuration(5 * 1000 / 6);
		objectAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The restart listener is why killAnimSet removes listeners before cancelling;
				// otherwise cancel or end would start the spin again.
				animatorSet.setStartDelay(8 * 1000 / 3);
				animatorSet.start();
			}
		});
		animatorSet.playTogether(
				objectAnimator
		);
		return animatorSet;
	}
	
	/**
	 * Builds and animates the richer offer layout. Its fields hold the views plus every looping
	 * animator and particle system it starts, so release() can stop them all. Build order matters:
	 * the constructor needs itemToBuy and inflateHere, and playEntrance must run after the dialog
	 * is shown.
	 */
	public class CrazyOfferView {

		public View rootView;
		
		public ImageView backgroundImage;
		public FrameLayout contentFrame;
		public Button buyButton;
		public ImageView hourglassIcon;
		public ImageView badgeImage;
		public ImageView ringLeft;
		public ImageView ringRight;
		public MyTextView titleText;
		public MyTextView timerText;
		public MyTextView descriptionText;
		public MyTextView valueText;
		public MyTextView subtitleText;
		public MyTextView oldPriceText;
		public MyTextView priceText;
		public MyTextView loyaltyText;
		
		/**
		 * Vertical offset in px for the background's slide-in and bounce; set in playEntrance from
		 * the measured background height, so it is 0 while the constructor runs.
		 */
		public float slideDistance;
		
		/**
		 * Looping or one-shot animator sets kept so buildEntranceAnim and release() can kill them
		 * before they are replaced or the view is dropped.
		 */
		public AnimatorSet bounceAnim;
		public AnimatorSet loopAnim;
		public AnimatorSet pulseAnim;
		public AnimatorSet hourglassAnim;
		public AnimatorSet entranceAnim;
		
		/**
		 * Set by emitParticles according to the anchor used; stopped by clearParticles.
		 */
		public ParticleSystem coinParticles;
		public ParticleSystem sparkParticles;
		
		/**
		 * Wires up text, badge, prices and buttons from itemToBuy and hides the animated elements
		 * until the entrance plays.
		 */
		public CrazyOfferView() {
			// The background image belongs to the dialog's own layout, not to the inflated view,
			// so it is looked up on the dialog and survives this view's inflation.
			backgroundImage = (ImageView) findViewById(R.id.crazy_offer_background);
			backgroundImage.setImageResource(R.drawable.crazy_offer_background);
			backgroundImage.setVisibility(View.VISIBLE);
			// Inflating with a null parent and then adding to inflateHere gives the view
			// inflateHere as its parent.
			rootView = getLayoutInflater().inflate(R.layout.view_crazy_offer, null);
			inflateHere.addView(rootView);

			contentFrame = (FrameLayout) rootView.findViewById(R.id.crazy_offer_content);
			buyButton = (Button) rootView.findViewById(R.id.crazy_offer_buy_button);
			hourglassIcon = (ImageView) rootView.findViewById(R.id.crazy_offer_hourglass);
			badgeImage = (ImageView) rootView.findViewById(R.id.crazy_offer_badge);
			ringLeft = (ImageView) rootView.findViewById(R.id.crazy_offer_ring_left);
			ringRight = (ImageView) rootView.findViewById(R.id.crazy_offer_ring_right);
			titleText = (MyTextView) rootView.findViewById(R.id.crazy_offer_title);
			timerText = (MyTextView) rootView.findViewById(R.id.crazy_offer_timer);
			descriptionText = (MyTextView) rootView.findViewById(R.id.crazy_offer_description);
			valueText = (MyTextView) rootView.findViewById(R.id.crazy_offer_value);
			subtitleText = (MyTextView) rootView.findViewById(R.id.crazy_offer_subtitle);
			oldPriceText = (MyTextView) rootView.findViewById(R.id.crazy_offer_old_price);
			priceText = (MyTextView) rootView.findViewById(R.id.crazy_offer_price);
			loyaltyText = (MyTextView) rootView.findViewById(R.id.crazy_offer_loyalty);

			titleText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			timerText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			descriptionText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			valueText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			subtitleText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			oldPriceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			priceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());

			// Only CHIPS gets the chips badge and wording; every other virtual good type falls to
			// the diamonds branch.
			if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
				badgeImage.setBackgroundResource(R.drawable.crazy_offer_badge_chips);
				valueText.setText(valueText.getText().toString().replace("$1", context.getString(R.string.chips)));
			} else {
				badgeImage.setBackgroundResource(R.drawable.crazy_offer_badge_diamonds);
				valueText.setText(valueText.getText().toString().replace("$1", context.getString(R.string.diamonds)));
			}

			priceText.setShadowLayer(2, 2, 2, Color.BLACK);
			valueText.setShadowLayer(2, 2, 2, Color.BLACK);
			descriptionText.setShadowLayer(2, 2, 2, Color.BLACK);
			subtitleText.setShadowLayer(2, 2, 2, Color.BLACK);

			// Everything made transparent here is brought back by the entrance animators, so
			// skipping playEntrance would leave these views invisible.
			alphaZeroMe(rootView);
			alphaZeroMe(backgroundImage);
			ringLeft.getBackground().setAlpha(0);
			ringRight.getBackground().setAlpha(0);
			alphaZeroMe(valueText);
			alphaZeroMe(priceText);
			alphaZeroMe(loyaltyText);

			// Built while slideDistance is still 0; buildEntranceAnim kills this set and builds
			// another after playEntrance has measured the distance.
			bounceAnim = buildBounceAnim();
			
			pulseAnim = buildPulseAnim();

			String itemCurrency = context.getResources().getString((itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) ? R.string.chips : R.string.diamonds);
			descriptionText.setText(itemToBuy.description);
			priceText.setText("$" + itemToBuy.price + " ");
			oldPriceText.setText("$" + itemToBuy.xprice + " ");
			valueText.setText(FormatMoney.formatAmount(itemToBuy.value) + " " + itemCurrency);
			loyaltyText.setText(FormatMoney.formatLoyaltyPoints(itemToBuy.loyalty_points));
			// With no loyalty points the text is removed from layout; the entrance also keeps its
			// alpha at 0 in that case.
			if (itemToBuy.loyalty_points == 0) {
				loyaltyText.setVisibility(View.GONE);
			}
			rootView.findViewById(R.id.crazy_offer_buy_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						offerDialogListener.onBuyClicked();
					}
				});
			// The close button shares the dialog-level listener, so closing runs through
			// closeDialog and its fade.
			rootView.findViewById(R.id.crazy_offer_close_button).setOnClickListener(closeBtnOnClickListener);
		}

		/**
		 * Static helpers like this one only forward to the matching instance method on the given
		 * view.
		 */
		public static AnimatorSet exitAnim(CrazyOfferView cv ) {
			return cv.buildExitAnim();
		}

		/**
		 * Fades the inflated view and the dialog-level background to zero together over 1000 / 3 =
		 * 333 ms; the background starts from its current alpha so an unfinished fade-in does not
		 * jump to 1 first.
		 */
		public final AnimatorSet buildExitAnim() {
			AnimatorSet exitAnim = new AnimatorSet();
			Animator rootViewAlpha = ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f).setDuration(1000 / 3);
			rootViewAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			Animator backgroundAlpha = ObjectAnimator.ofFloat(backgroundImage, "alpha", backgroundImage.getAlpha(), 0.0f).setDuration(1000 / 3);
			backgroundAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			exitAnim.playTogether(
				rootViewAlpha,
				backgroundAlpha
			);
			return exitAnim;
		}

		public static ImageView getBackgroundImage(CrazyOfferView cv ) {
			return cv.backgroundImage;
		}


		/**
		 * Moves the background from 0 to slideDistance and back, 1516 ms each way, then restarts
		 * itself forever. For a 1000 px tall background slideDistance is -120, so it swings 120 px
		 * up and back. The restart keeps any start delay the caller set, so that delay repeats
		 * before every cycle.
		 */
		public final AnimatorSet buildBounceAnim() {
			final AnimatorSet bounceAnim = new AnimatorSet();
			Animator bounceUp = ObjectAnimator.ofFloat(backgroundImage, "translationY", 0, slideDistance).setDuration(1516);
			bounceUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
			Animator bounceDown = ObjectAnimator.ofFloat(backgroundImage, "translationY", slideDistance, 0).setDuration(1516);
			bounceDown.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
			// Self-restarting listener; killAnimSet removes it before cancelling so the loop
			// really stops.
			bounceAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					bounceAnim.start();
				}
			});
			bounceAnim.playSequentially(bounceUp,bounceDown);
			return bounceAnim;
		}

		public static void clearParticlesOf(CrazyOfferView cv, boolean ultimate) {
			cv.clearParticles(ultimate);
		}

		/**
		 * Stops emission and cancels live particles of both systems. With ultimate false the
		 * references are kept, as after each pop; release() passes true to drop them too.
		 */
		public final void clearParticles(boolean ultimate) {
			if (coinParticles != null) {
				coinParticles.stopEmitting();
				coinParticles.cancel();
				if (ultimate)
					coinParticles = null;
			}

			if (sparkParticles != null) {
				sparkParticles.stopEmitting();
				sparkParticles.cancel();
				if (ultimate)
					sparkParticles = null;
			}
		}

		public static AnimatorSet createEntranceAnim(CrazyOfferView cv ) {
			return cv.buildEntranceAnim();
		}

		/**
		 * Resets every animated element to its hidden start state, then builds one set that plays
		 * all entrance parts in parallel, each timed by its own start delay. From the start: root
		 * pop at 500 ms, rings, background, value and price at 667 ms, loyalty fade at 777 ms,
		 * pulse at 833 ms, buttons and content at 816 ms, hourglass at 2000 ms.
		 */
		public final AnimatorSet buildEntranceAnim() {

			// Old loops are killed first because each of them restarts itself on end and would
			// otherwise keep running beside the new ones.
			killAnimSet(bounceAnim);
			killAnimSet(pulseAnim);
			killAnimSet(loopAnim);
			killAnimSet(hourglassAnim);
			alphaZeroMe(rootView);
			alphaZeroMe(backgroundImage);
			ringLeft.getBackground().setAlpha(0);
			ringRight.getBackground().setAlpha(0);
			// The background starts offset by slideDistance and slides back to 0 in the pre set
			// below.
			backgroundImage.setTranslationY(slideDistance);

			AnimatorSet entranceAnim = new AnimatorSet(); //whole thing
			AnimatorSet pre = new AnimatorSet(); //background image fade and slide in
			// The root fades in while shrinking from 110% to full size.
			AnimatorSet pop = viewShowAnimSet(rootView, 0, 1.1f); //root
			pop.setStartDelay(500);

			AnimatorSet glowIn = viewShowDrawableAnimSet(ringLeft, 667, 1.1f);
			AnimatorSet glowIn2 = viewShowDrawableAnimSet(ringRight, 667, 1.1f);
			pulseAnim = buildPulseAnim();
			pulseAnim.setStartDelay(833);

			// Background fades in over 333 / 4 = 83 ms while a2 slides it from its offset back to
			// 0 over 333 ms.
			Animator a1 = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0.0f, 1.0f).setDuration(333 / 4);
			a1.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			Animator a2 = ObjectAnimator.ofFloat(backgroundImage, "translationY", backgroundImage.getTranslationY(), 0).setDuration(333);
			a2.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			// Rebuilt now that slideDistance is known; its 333 ms delay makes the bounce begin
			// when the slide-in finishes.
			bounceAnim = buildBounceAnim();
			bounceAnim.setStartDelay(333);
			pre.playTogether(a1, a2, bounceAnim);
			pre.setStartDelay(667);

			// The text loop built here is kept in loopAnim so release() can stop it; its 667 ms
			// start delay repeats before every cycle.
			loopAnim = txtLoopAnimator(valueText, priceText);
			loopAnim.setStartDelay(667);

			// Fades to 1 only when the offer carries loyalty points; 666 * 7 / 6 = 777 ms delay.
			Animator loyaltyAlpha = ObjectAnimator.ofFloat(loyaltyText, "alpha", (itemToBuy.loyalty_points > 0) ? 1.0f : 0.0f).setDuration(266) ;
			loyaltyAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			loyaltyAlpha.setStartDelay(666 * 7 / 6);

			// The single-argument-delay overload makes each of these grow from 70% to full size
			// while fading in.
			AnimatorSet content = new AnimatorSet();
			content.playTogether(
				viewShowAnimSet(buyButton, 0),
				viewShowAnimSet(contentFrame, 0),
				viewShowAnimSet(hourglassIcon, 0)
			);
			content.setStartDelay(816);
			// Replaces the hourglass loop; the old one was killed at the top of this method.
			hourglassAnim = hourglassAnim(hourglassIcon);
			hourglassAnim.setStartDelay(2000);

			entranceAnim.playTogether(
					pop,
					glowIn,
					glowIn2,
					pre,
					viewShowAnimSet(valueText, 667),
					viewShowAnimSet(priceText, 667),
					loyaltyAlpha,
					loopAnim,
					pulseAnim,
					content,
					hourglassAnim
			);
			// With useHardwareLayers set, inflateHere uses a hardware layer only while the pop runs.
			pop.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					CommonApplication.playSound(26);
					if (CommonApplication.getInstance().useHardwareLayers) {
						inflateHere.setLayerType(View.LAYER_TYPE_NONE, null);
					}
					// Any particles from an earlier pop are stopped before new ones may launch,
					// keeping the stored references.
					clearParticlesOf(CrazyOfferView.this, false);
					// Only DIAMONDS offers get particles; the coin burst is launched 333 ms and
					// the spark burst 667 ms after the pop ends.
					if (itemToBuy.virtual_good_type == VirtualGoodType.DIAMONDS) {
						// A zero-length ValueAnimator with a start delay serves as a one-shot
						// timer on the animation thread; its end listener fires after the delay.
						ValueAnimator delay = ValueAnimator.ofFloat(0.0f);
						delay.setStartDelay(333);
						delay.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								launchParticles(CrazyOfferView.this, getCoinParticles(CrazyOfferView.this), rootView.findViewById(R.id.crazy_offer_coin_anchor));
							}
						});
						delay.start();

						delay = ValueAnimator.ofFloat(0.0f);
						delay.setStartDelay(667);
						delay.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								launchParticles(CrazyOfferView.this, getSparkParticles(CrazyOfferView.this), rootView.findViewById(R.id.crazy_offer_spark_anchor));
							}
						});
						delay.start();
					}
				}

				@Override
				public void onAnimationStart(Animator animation) {
					if (CommonApplication.getInstance().useHardwareLayers) {
						inflateHere.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
				}
			});
			// The returned set is not started here; playEntrance stores it in entranceAnim and
			// starts it.
			return entranceAnim;
		}

		public static ParticleSystem getCoinParticles(CrazyOfferView cv) {
			return cv.coinParticles;
		}

		public static ParticleSystem getSparkParticles(CrazyOfferView cv) {
			return cv.sparkParticles;
		}

		public static AnimatorSet getEntranceAnim(CrazyOfferView cv) {
			return cv.entranceAnim;
		}

		public static AnimatorSet setEntranceAnim(CrazyOfferView cv, AnimatorSet entranceAnim) {
			cv.entranceAnim = entranceAnim;
			return entranceAnim;
		}

		public static void launchParticles(CrazyOfferView cv, ParticleSystem particles, View spawnAnchor) {
			cv.emitParticles(particles, spawnAnchor);
		}

		/**
		 * Always builds a new ParticleSystem with up to 500 particles living 1200 ms, and stores
		 * it by anchor: the coin anchor id sets coinParticles, any other id sets sparkParticles.
		 */
		public final void emitParticles(ParticleSystem particles, View spawnAnchor) {
			particles = new ParticleSystem(activity.get(), 500, R.drawable.offer_particle, 1200);
			if (spawnAnchor.getId() == R.id.crazy_offer_coin_anchor)
				coinParticles = particles;
			else
				sparkParticles = particles;
			// Particles draw into parentLayout, so they appear over the whole offer rather than
			// inside inflateHere.
			particles.setParentViewGroup(parentLayout);
			particles.setScaleRange(.2f, .5f);
			particles.setInitialRotationRange(90, 180);
			particles.setFadeOut(200, new AccelerateInterpolator());
			particles.setScaleFactor(1f);
			particles.emitWithGravity(spawnAnchor, 0, 1);
		}

		/**
		 * Returns an empty set when either ring or its background is missing, so callers can start
		 * or kill it without null checks.
		 */
		public final AnimatorSet buildPulseAnim() {
			AnimatorSet pulseAnim = new AnimatorSet();
			if (ringLeft != null && ringRight != null && ringLeft.getBackground() != null && ringRight.getBackground() !=null ) {
				// Step values, run in order: left snaps to 76 (0.3f * 255 = 76.5 truncated), right
				// snaps to 255, left fades 255 to 76 over 2 * 1000 / 9 = 222 ms, left snaps to
				// 255, right snaps to 76, right fades 255 to 76 over 222 ms. The zero-duration
				// steps just set their end value.
				Animator fadeOutLeft = ObjectAnimator.ofPropertyValuesHolder(ringLeft.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, (int) (0.3f * 255))).setDuration(0);
				Animator fadeInRight = ObjectAnimator.ofPropertyValuesHolder(ringRight.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255 * 1)).setDuration(0);
				Animator pulseInLeft = ObjectAnimator.ofPropertyValuesHolder(ringLeft.getBackground(), PropertyValuesHolder.ofInt("alpha", 255 * 1, (int) (0.3f * 255))).setDuration(2 * 1000 / 9);
				Animator fadeOutTopLeft = ObjectAnimator.ofPropertyValuesHolder(ringLeft.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255 * 1)).setDuration(0);
				Animator fadeOutBottomRight = ObjectAnimator.ofPropertyValuesHolder(ringRight.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, (int) (0.3f * 255))).setDuration(0);
				Animator pulseInRight = ObjectAnimator.ofPropertyValuesHolder(ringRight.getBackground(), PropertyValuesHolder.ofInt("alpha", 255 * 1, (int) (0.3f * 255))).setDuration(2 * 1000 / 9);

				pulseAnim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The start delay is cleared before restarting so only the first cycle
						// waits the 833 ms the entrance sets.
						pulseAnim.setStartDelay(0);
						pulseAnim.start();
					}
				});
				pulseAnim.playSequentially(fadeOutLeft, fadeInRight, pulseInLeft, fadeOutTopLeft, fadeOutBottomRight, pulseInRight);
			}

			return pulseAnim;
		}

		public static View getRootView(CrazyOfferView cv) {
			return cv.rootView;
		}

		/**
		 * Setter helpers here return the value they stored.
		 */
		public static float setSlideDistance(CrazyOfferView cv, float slideDistance) {
			cv.slideDistance = slideDistance;
			return slideDistance;
		}

		public static MyTextView getTimerText(CrazyOfferView cv) {
			return cv.timerText;
		}

		/**
		 * Defers the start until parentLayout has been laid out, so the background height is
		 * measured and not 0. Example: a 800 px tall background gives slideDistance -96 px. The
		 * entrance and the countdown start together from the current expireTime.
		 */
		public void playEntrance() {
			Utilities.postAfterLayout(parentLayout, new Runnable() {
				@Override
				public void run() {
					setSlideDistance(CrazyOfferView.this, -getBackgroundImage(CrazyOfferView.this).getHeight() * 0.12f);
					setEntranceAnim(CrazyOfferView.this, createEntranceAnim(CrazyOfferView.this));
					getEntranceAnim(CrazyOfferView.this).start();
					visualCountDownTimer(getTimerText(CrazyOfferView.this), expireTime);
				}
			});
		}

		/**
		 * Stops everything this view started; called from dismiss() before the reference is
		 * dropped.
		 */
		public void release() {
			clearParticles(true);
			killAnimSet(entranceAnim);
			killAnimSet(bounceAnim);
			killAnimSet(pulseAnim);
			killAnimSet(loopAnim);
			killAnimSet(hourglassAnim);
		}
	}

	/**
	 * Listeners are removed first because the looping sets restart themselves in onAnimationEnd,
	 * which cancel() and end() would trigger. Null is ignored, so sets never built are fine.
	 */
	private void killAnimSet(AnimatorSet animatorSet) {
		if (animatorSet!=null) {
			animatorSet.removeAllListeners();
			animatorSet.cancel();
			animatorSet.end();
		}
	}

	/**
	 * Scales the view on both axes by screen size class: 1.35 for large, 1.7 for xlarge, 1.0 for
	 * every other class.
	 */
	private void scaleViewXY (View view) {
		float scale = 1.0f;
		switch (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				scale = 1.35f;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				scale = 1.7f;
				break;
		}
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	/**
	 * One loop that pulses a then b: a grows 1.0 to 1.2 over 0–500 ms and shrinks back over
	 * 516–1016 ms, b grows over 699–1199 ms and shrinks over 1215–1715 ms. finalX holds b's scaleX
	 * at 1.0 from 1731 to 3247 ms, which only pads the cycle to about 3.2 s before the set
	 * restarts itself.
	 */
	private AnimatorSet txtLoopAnimator(TextView a, MyTextView b) {
		AnimatorSet outer = new AnimatorSet();
		AnimatorSet inner1 = new AnimatorSet();
		Animator preXoutA = ObjectAnimator.ofFloat(a, "scaleX", 1.0f, 1.2f).setDuration(500);
		preXoutA.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		Animator preYoutA = ObjectAnimator.ofFloat(a, "scaleY", 1.0f, 1.2f).setDuration(500);
		preYoutA.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		inner1.playTogether(preXoutA, preYoutA);

		AnimatorSet inner2 = new AnimatorSet();
		Animator postXoutA = ObjectAnimator.ofFloat(a, "scaleX", 1.2f, 1.0f).setDuration(500);
		postXoutA.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		Animator postYoutA = ObjectAnimator.ofFloat(a, "scaleY", 1.2f, 1.0f).setDuration(500);
		postYoutA.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		inner2.playTogether(postXoutA, postYoutA);
		inner2.setStartDelay(516);

		AnimatorSet inner3 = new AnimatorSet();
		Animator preXoutB = ObjectAnimator.ofFloat(b, "scaleX", 1.0f, 1.2f).setDuration(500);
		preXoutB.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		Animator preYoutB = ObjectAnimator.ofFloat(b, "scaleY", 1.0f, 1.2f).setDuration(500);
		preYoutB.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		inner3.playTogether(preXoutB, preYoutB);
		inner3.setStartDelay(699);

		AnimatorSet inner4 = new AnimatorSet();
		Animator postXoutB = ObjectAnimator.ofFloat(b, "scaleX", 1.2f, 1.0f).setDuration(500);
		postXoutB.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		Animator postYoutB = ObjectAnimator.ofFloat(b, "scaleY", 1.2f, 1.0f).setDuration(500);
		postYoutB.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		inner4.playTogether(postXoutB, postYoutB);
		inner4.setStartDelay(1215);

		Animator finalX = ObjectAnimator.ofFloat(b, "scaleX", 1.0f, 1.0f).setDuration(1516);
		finalX.setStartDelay(1731);

		final AnimatorSet finalOuter = outer;
		// Restarts on end forever; killAnimSet removes this listener before cancelling.
		outer.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finalOuter.start();
			}
		});
		outer.playTogether(inner1, inner2, inner3, inner4, finalX);
		return outer;
	}

	/**
	 * Sets alpha to 0 and the scale to the start value at once, so the view is hidden even before
	 * the set's delay has run. It then fades in over 500 / 3 = 166 ms while scaling from scale to
	 * 1 over 333 ms with a back-out ease. A scale of exactly 1.0 leaves the current scale
	 * untouched.
	 */
	private AnimatorSet viewShowAnimSet(View view, long delay, float scale) {
		AnimatorSet viewShowAnim = new AnimatorSet();
		Animator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(500 / 3);
		view.setAlpha(0);
		if (scale != 1.0f)
			view.setScaleX(scale);
		if (scale != 1.0f)
			view.setScaleY(scale);
		fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		Animator clickXOut = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f).setDuration(1000 / 3);
		clickXOut.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
		Animator clickYOut = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f).setDuration(1000 / 3);
		clickYOut.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
		viewShowAnim.playTogether(
			fadeIn,
			clickXOut,
			clickYOut
		);
		viewShowAnim.setStartDelay(delay);
		return viewShowAnim;
	}

	/**
	 * Same show animation, but fades the view's background drawable alpha from 0 to 255 instead of
	 * the view's alpha. With a null view or background it returns an empty set, which adds nothing
	 * when played in a group.
	 */
	private AnimatorSet viewShowDrawableAnimSet(View view, long delay, float scale) {
		AnimatorSet viewShowAnim = new AnimatorSet();

		if (view!=null && view.getBackground()!=null) {
			Animator fadeIn = ObjectAnimator.ofPropertyValuesHolder(view.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(500 / 3);
			if (scale != 1.0f)
				view.setScaleX(scale);
			if (scale != 1.0f)
				view.setScaleY(scale);
			fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

			Animator clickXOut = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f).setDuration(1000 / 3);
			clickXOut.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			Animator clickYOut = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f).setDuration(1000 / 3);
			clickYOut.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			viewShowAnim.playTogether(
					fadeIn,
					clickXOut,
					clickYOut
			);
			viewShowAnim.setStartDelay(delay);
		}
		return viewShowAnim;
	}


	/**
	 * Builds and animates the plainer offer layout: ring backgrounds that glow and shimmer, a text
	 * pulse loop and the hourglass, without a sliding background or particles. Like the crazy view
	 * it needs itemToBuy and inflateHere, so it is created from show().
	 */
	public class SimpleOfferView {
		public View rootView;
		public MyTextView titleText;
		public MyTextView timerText;
		public MyTextView descriptionText;
		public MyTextView valueText;
		public MyTextView subtitleText;
		public MyTextView oldPriceText;
		public MyTextView priceText;
		public MyTextView loyaltyText;
		public LinearLayout infoLayout;
		public ImageView hourglassIcon;
		public Button buyButton;
		public ImageView badgeImage;
		/**
		 * Ring containers whose background drawables are chosen per offer type and then animated
		 * by alpha.
		 */
		public FrameLayout ringLeft;
		public FrameLayout ringRight;
		public AnimatorSet entranceAnim;
		public AnimatorSet loopAnim;
		public AnimatorSet hourglassAnim;
		public AnimatorSet glowAnim;
		public AnimatorSet shimmerAnim;

		/**
		 * Fills texts, badge and ring drawables from itemToBuy and wires the buy and close
		 * buttons.
		 */
		public SimpleOfferView() {
			rootView = getLayoutInflater().inflate(R.layout.view_simple_offer, null);
			inflateHere.addView(rootView);
			infoLayout = (LinearLayout) rootView.findViewById(R.id.simple_offer_info);
			buyButton = (Button) rootView.findViewById(R.id.simple_offer_buy_button);
			hourglassIcon = (ImageView) rootView.findViewById(R.id.simple_offer_hourglass);
			badgeImage = (ImageView) rootView.findViewById(R.id.simple_offer_badge);
			ringLeft = (FrameLayout) rootView.findViewById(R.id.simple_offer_ring_left);
			ringRight = (FrameLayout) rootView.findViewById(R.id.simple_offer_ring_right);
			titleText = (MyTextView) rootView.findViewById(R.id.simple_offer_title);
			timerText = (MyTextView) rootView.findViewById(R.id.simple_offer_timer);
			descriptionText = (MyTextView) rootView.findViewById(R.id.simple_offer_description);
			valueText = (MyTextView) rootView.findViewById(R.id.simple_offer_value);
			subtitleText = (MyTextView) rootView.findViewById(R.id.simple_offer_subtitle);
			oldPriceText = (MyTextView) rootView.findViewById(R.id.simple_offer_old_price);
			priceText = (MyTextView) rootView.findViewById(R.id.simple_offer_price);
			loyaltyText = (MyTextView) rootView.findViewById(R.id.simple_offer_loyalty);

			titleText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			timerText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			descriptionText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			valueText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			subtitleText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			oldPriceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
			priceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());

			// CHIPS gets the chip drawables and 38 px value text; every other type gets the
			// diamond drawables and 30 px.
			if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
				badgeImage.setBackgroundResource(R.drawable.simple_offer_badge_chips);
				ringLeft.setBackground(context.getResources().getDrawable(R.drawable.simple_offer_ring_left_chips));
				ringRight.setBackground(context.getResources().getDrawable(R.drawable.simple_offer_ring_right_chips));
				valueText.setText(valueText.getText().toString().replace("$1", context.getString(R.string.chips)));
				valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
			} else {
				badgeImage.setBackgroundResource(R.drawable.simple_offer_badge_diamonds);
				ringLeft.setBackground(context.getResources().getDrawable(R.drawable.simple_offer_ring_left_diamonds));
				ringRight.setBackground(context.getResources().getDrawable(R.drawable.simple_offer_ring_right_diamonds));
				valueText.setText(valueText.getText().toString().replace("$1", context.getString(R.string.diamonds)));
				valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
			}
			priceText.setShadowLayer(2, 2, 2, Color.BLACK);
			valueText.setShadowLayer(2, 2, 2, Color.BLACK);
			descriptionText.setShadowLayer(2, 2, 2, Color.BLACK);
			subtitleText.setShadowLayer(2, 2, 2, Color.BLACK);


			// The glow halo in the inflated layout is forced visible for this layout.
			FrameLayout glowHalo = (FrameLayout) rootView.findViewById(R.id.simple_offer_glow);
			glowHalo.setVisibility(View.VISIBLE);

			String itemCurrency = context.getResources().getString((itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) ? R.string.chips : R.string.diamonds);
			descriptionText.setText(itemToBuy.description);
			priceText.setText("$" + itemToBuy.price + " ");
			oldPriceText.setText("$" + itemToBuy.xprice + " ");
			valueText.setText(FormatMoney.formatAmount(itemToBuy.value) + " " + itemCurrency);
			loyaltyText.setText(FormatMoney.formatLoyaltyPoints(itemToBuy.loyalty_points));
			if (itemToBuy.loyalty_points == 0) {
				loyaltyText.setVisibility(View.GONE);
			}
			rootView.findViewById(R.id.simple_offer_buy_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					offerDialogListener.onBuyClicked();
				}
			});
			rootView.findViewById(R.id.simple_offer_close_button).setOnClickListener(closeBtnOnClickListener);
		}

		/**
		 * No particles exist here, so stopping the five animator sets is all the cleanup needed.
		 */
		public void release() {
			killAnimSet(entranceAnim);
			killAnimSet(loopAnim);
			killAnimSet(hourglassAnim);
			killAnimSet(glowAnim);
			killAnimSet(shimmerAnim);
		}

		public static AnimatorSet exitAnim(SimpleOfferView sv) {
			return sv.buildExitAnim();
		}

		/**
		 * Only the inflated root fades out, 1 to 0 over 333 ms; this layout uses no dialog-level
		 * background.
		 */
		public final AnimatorSet buildExitAnim() {
			AnimatorSet exitAnim = new AnimatorSet();
			Animator rootViewAlpha = ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f).setDuration(1000 / 3);
			rootViewAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			exitAnim.playTogether(
					rootViewAlpha
			);
			return exitAnim;
		}

		public static AnimatorSet setEntranceAnim(SimpleOfferView sv , AnimatorSet entranceAnim) {
			sv.entranceAnim = entranceAnim;
			return entranceAnim;
		}

		/**
		 * Waits for layout like the crazy view, then starts the entrance and the countdown; no
		 * slide distance is needed here.
		 */
		public void playEntrance() {
			Utilities.postAfterLayout(parentLayout, new Runnable() {
				@Override
				public void run() {
					setEntranceAnim(SimpleOfferView.this, createEntranceAnim(SimpleOfferView.this));
					getEntranceAnim(SimpleOfferView.this).start();
					visualCountDownTimer(getTimerText(SimpleOfferView.this), expireTime);
				}
			});
		}

		public static AnimatorSet getEntranceAnim(SimpleOfferView sv ) {
			return sv.entranceAnim;
		}

		public static AnimatorSet createEntranceAnim(SimpleOfferView sv ) {
			return sv.buildEntranceAnim();
		}

		/**
		 * Resets the rings and root to hidden, then plays the entrance parts in parallel by start
		 * delay: root pop at 333 ms, value and price texts and the text loop at 667 ms, left ring
		 * fade-in at 667 ms, buttons and info at 816 ms, glow loop at 833 ms, shimmer at 2800 / 3
		 * = 933 ms, hourglass at 2000 ms.
		 */
		public final AnimatorSet buildEntranceAnim() {
			killAnimSet(loopAnim);
			killAnimSet(glowAnim);
			killAnimSet(shimmerAnim);
			alphaZeroMe(rootView);
			// Ring drawable alpha is zeroed directly because these rings are shown by drawable
			// fades, not view alpha.
			ringLeft.getBackground().setAlpha(0);
			ringRight.getBackground().setAlpha(0);

			AnimatorSet entranceAnim = new AnimatorSet(); //whole thing
			AnimatorSet pre = new AnimatorSet(); //glow
			AnimatorSet pop = viewShowAnimSet(rootView, 0, 1.1f); //root
			// Root fades in while shrinking from 110% to full size.
			pop.setStartDelay(333);

			// Buy button and info block grow from 70% to full size together.
			AnimatorSet glowIn = new AnimatorSet();
			glowIn.playTogether(
					viewShowAnimSet(buyButton, 0),
					viewShowAnimSet(infoLayout, 0)
			);
			glowIn.setStartDelay(816);
			loopAnim = txtLoopAnimator(valueText, priceText);
			loopAnim.setStartDelay(667);

			// Both fade the ring drawables 0 to 255 over 166 ms; only glowIn1 goes into the pre
			// set.
			Animator glowIn1 = ObjectAnimator.ofPropertyValuesHolder(ringLeft.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255 * 1)).setDuration(500 / 3);
			Animator glowIn2 = ObjectAnimator.ofPropertyValuesHolder(ringRight.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255 * 1)).setDuration(500 / 3);
			// ringRight leaves the layout here, before the shimmer starts animating its drawable.
			ringRight.setVisibility(View.GONE);
			glowIn1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			glowIn2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			pre.playTogether(
				glowIn1
			);
			pre.setStartDelay(667);
			// Both loops are rebuilt after the old ones were killed at the top of this method.
			glowAnim = buildGlowAnim();
			glowAnim.setStartDelay(833);
			shimmerAnim = buildShimmerAnim();
			shimmerAnim.setStartDelay(2800 / 3);
			// The hourglass is killed here rather than at the top, just before it is replaced.
			killAnimSet(hourglassAnim);
			hourglassAnim = hourglassAnim(hourglassIcon);
			hourglassAnim.setStartDelay(2 * 1000);

			Animator loyaltyAlpha = ObjectAnimator.ofFloat(loyaltyText, "alpha", (itemToBuy.loyalty_points > 0) ? 1.0f : 0.0f).setDuration(266) ;
			loyaltyAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			loyaltyAlpha.setStartDelay(666 * 7 / 6);

			entranceAnim.playTogether(
					pop,
					viewShowAnimSet(valueText, 667),
					viewShowAnimSet(priceText, 667),
					loopAnim,
					glowIn,
					glowAnim,
					shimmerAnim,
					pre,
					hourglassAnim
			);
			// The pop start and end toggle inflateHere's layer the same way as in the crazy view;
			// its sound plays only once the pop ends.
			pop.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (CommonApplication.getInstance().useHardwareLayers) {
						inflateHere.setLayerType(View.LAYER_TYPE_NONE, null);
					}
					CommonApplication.playSound(27);
				}
				@Override
				public void onAnimationStart(Animator animation) {
					if (CommonApplication.getInstance().useHardwareLayers) {
						inflateHere.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
				}
			});
			return entranceAnim;
		}

		/**
		 * Left ring drawable fades 255 to 0 and back to 255, 1800 ms each, so one cycle lasts 3600
		 * ms and repeats forever.
		 */
		public final AnimatorSet buildGlowAnim() {
			final AnimatorSet glowAnim = new AnimatorSet();
			Animator fadeOutLeft1 = ObjectAnimator.ofPropertyValuesHolder(ringLeft.getBackground(), PropertyValuesHolder.ofInt("alpha", 255 * 1, 255 * 0)).setDuration(1800);
			fadeOutLeft1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			Animator fadeInLeft1 = ObjectAnimator.ofPropertyValuesHolder(ringLeft.getBackground(), PropertyValuesHolder.ofInt("alpha", 255 * 0, 255 * 1)).setDuration(1800);
			fadeInLeft1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

			glowAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing the delay keeps the 833 ms entrance wait to the first cycle only.
					glowAnim.setStartDelay(0);
					glowAnim.start();
				}
			});
			glowAnim.playSequentially(
					fadeOutLeft1,
					fadeInLeft1
			);
			return glowAnim;
		}

		/**
		 * Right ring drawable blinks 255 to 0 to 255, 166 ms each way, so about 333 ms per cycle,
		 * repeating with the delay cleared after the first cycle.
		 */
		public final AnimatorSet buildShimmerAnim() {
			final AnimatorSet shimmerAnim = new AnimatorSet();
			Animator fadeOutLeft1 = ObjectAnimator.ofPropertyValuesHolder(ringRight.getBackground(), PropertyValuesHolder.ofInt("alpha", 255 * 1, 0)).setDuration(500 / 3);
			fadeOutLeft1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

			Animator fadeInLeft1 = ObjectAnimator.ofPropertyValuesHolder(ringRight.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255 * 1)).setDuration(500 / 3);
			fadeInLeft1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			shimmerAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					shimmerAnim.setStartDelay(0);
					shimmerAnim.start();
				}
			});
			shimmerAnim.playSequentially(
					fadeOutLeft1,
					fadeInLeft1
			);

			return shimmerAnim;
		}

		public static MyTextView getTimerText(SimpleOfferView sv) {
			return sv.timerText;
		}
	}

	/**
	 * Replaces any running countdown with one lasting milliSeconds that updates the text once a
	 * second. When it finishes the text shows zero and the dialog closes after a 333 ms delay.
	 */
	private void visualCountDownTimer(final MyTextView textView, long milliSeconds) {
		Log.debug(TAG, "visualCountDownTimer: " + milliSeconds);
		if (countDownTimerExpire != null) {
			countDownTimerExpire.cancel();
		}
		// CountDownTimer calls onTick on its own schedule and onFinish at the end; cancel() stops
		// both.
		countDownTimerExpire = new CountDownTimer(milliSeconds, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				updateHourlyBonus(textView, millisUntilFinished);
			}

			@Override
			public void onFinish() {
				updateHourlyBonus(textView,  0);
				closeDialog(333);
			}
		}.start();
	}

	/**
	 * Writes the remaining time as minutes and seconds; zero or negative input is shown as 0.
	 */
	private void updateHourlyBonus(TextView timer, long millisUntilFinished) {
		if (millisUntilFinished >  0) {
			timer.setText(Utilities.formatMinutesSeconds(millisUntilFinished));
		} else {
			timer.setText(Utilities.formatMinutesSeconds(0));
		}
	}
	
	/**
	 * Releases whichever view exists and nulls it, so the next show() builds a new one, then stops
	 * the timer before the normal dismiss.
	 */
	@Override
	public void dismiss() {
		if (crazyOfferView!=null) {
			crazyOfferView.release();
			crazyOfferView = null;
		}
		if (simpleOfferView!=null) {
			simpleOfferView.release();
			simpleOfferView = null;
		}
		if (countDownTimerExpire != null)
			countDownTimerExpire.cancel();
		super.dismiss();
	}

	
	/**
	 * Runs on the first show(), before the view lookups that follow; parentLayout and inflateHere
	 * must be set here because both inner views and playEntrance use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window animations come from the style resource, separate from the in-view animators.
		getWindow().getAttributes().windowAnimations = R.style.OfferDialogAnimation;
		
		setContentView(R.layout.dialog_offer);
		
		parentLayout = (FrameLayout) findViewById(R.id.offer_parent_layout);
		inflateHere = (FrameLayout) findViewById(R.id.offer_inflate_here);
	}
	
	public CheckoutPricePointResponse getItemToBuy() {
		return itemToBuy;
	}

	/**
	 * Forwards to setMeUpFinal.
	 */
	public void setMeUpBySkuInstantOffer(CheckoutPricePointResponse pricePointResponse) {
		setMeUpFinal(pricePointResponse);

	}

	/**
	 * Stores the offer and expiry and shows the dialog; a null offer is logged and nothing is
	 * shown.
	 */
	public void setMeUpFinal(CheckoutPricePointResponse pricePointResponse) {
		if (pricePointResponse == null)
		{
			Log.debug(TAG, "pricePointResponse = null!!! return!");
			return;
		}
		// Example: with expireTime 0 and expires_in 60000 the countdown runs 60 s. A non-zero
		// expireTime, such as one stored by updateTimer, takes the subtraction branch instead.
		if (expireTime == 0)
			expireTime = pricePointResponse.expires_in;
		else
			// remaining time until the stored expiry timestamp
			expireTime = expireTime - System.currentTimeMillis();
		itemToBuy = pricePointResponse;
		// hide() keeps the dialog and its views, so the show() that follows reuses the existing
		// offer view and replays its entrance.
		if (isShowing())
		{
			hide();
		}
		show();
	}

	/**
	 * Decides whether we're in 'Amazon' mode or 'Google' mode. And then sets up the
	 * offer dialog accordingly.
	 */
	public void setMeUpForInstantOffer() {
		Log.debug(TAG, "setMeUpForInstantOffer: ");
		// Only the two sub-ids named in this condition read the first instant offer field; every
		// other sub-id reads the other one.
		if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
			setMeUpFinal(CommonApplication.getInstance().getMainResponse().instant_offer_amazon);
		else
			setMeUpFinal(CommonApplication.getInstance().getMainResponse().instant_offer_google);
	}

	public void setMeUpForOfflineInstantOffer(VirtualGoodType vgt) {
		Log.debug(TAG, "setMeUpForOfflineInstantOffer: ");

		// The same sub-id test picks between the two offline chips offer fields.
		if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
			setMeUpFinal(CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon);
		else
			setMeUpFinal(CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google);
	}

	/**
	 * super.show() must run first: it creates the dialog on first use and so triggers onCreate,
	 * which sets the layouts the views inflate into.
	 */
	@Override
	public void show() {
		super.show();

		// Reapplied on every show; scaling is absolute, so repeated calls do not compound.
		scaleViewXY(parentLayout);

		// Only the CRAZY_OFFER id gets the crazy layout; any other price point type gets the
		// simple one.
		if (itemToBuy.price_point_type == PricePointType.CRAZY_OFFER.getId()) {
			// An existing view is kept, which happens after hide(); dismiss() clears it so a new
			// one is built.
			if (crazyOfferView == null)
				crazyOfferView = new CrazyOfferView();
			crazyOfferView.playEntrance();
		} else {
			if (simpleOfferView == null)
				simpleOfferView = new SimpleOfferView();
			simpleOfferView.playEntrance();
		}
	}

	/**
	 * Only stores the value; it takes effect at the next setMeUpFinal and playEntrance, not on a
	 * running countdown.
	 */
	public void updateTimer(long expiresIn) {
		expireTime = expiresIn;
	}

	/**
	 * Default show: no delay, growing from 70% to full size.
	 */
	private AnimatorSet viewShowAnimSet(View view) {
		return viewShowAnimSet(view, 0, 0.7f);
	}

	private AnimatorSet viewShowAnimSet(View view, long delay) {
		return viewShowAnimSet(view, delay, 0.7f);
	}
}
