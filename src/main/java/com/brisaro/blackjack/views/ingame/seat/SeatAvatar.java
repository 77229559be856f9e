/*
 * Builds and owns the view group for one seat's occupant: a circular avatar, a seat background, a
 * name label, a ring glow, an emot button and a spinner, all added to a supplied root. It hands
 * out animations for sitting in, appearing, collapsing and hiding. Only animateHide and
 * animateSitIn start their own animations; the other builders return theirs unstarted. Avatar
 * bitmaps load on a separate thread through AvatarRequest and return through the listener
 * callbacks. Clicks become chain events passed to chainParent: tapping the avatar requests the
 * player's profile, and tapping the emot button requests chat. resetViews hides everything, and
 * showViews makes the views visible but still collapsed, ready for the sit-in animation.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ChatButtonActionEvent;
import com.brisaro.blackjack.events.ingame.ShowPlayerProfileEvent;
import com.brisaro.blackjack.interfaces.AvatarRequestListener;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.requests.AvatarRequest;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.metrics.SeatMetrics;
import com.brisaro.blackjack.views.ingame.tournament.PlayerNameTextView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.views.CircleImageView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public class SeatAvatar implements AvatarRequestListener, GameEventChainElement
{
	public CircleImageView avatarImage;
	public final BitmapScaledImageView background;
	public BitmapScaledImageView ringGlow;
	public BitmapScaledImageView progressBar;
	public final SeatMetrics metrics;
	public final Activity activity;
	public PlayerNameTextView nameView;
	/**
	 * This animator is replaced on every startSpin call and travels inside the profile event, so
	 * whoever receives that event controls the spinner.
	 */
	public ObjectAnimator spinAnimator;

	public BitmapScaledImageView emotButton;
	public final GameEventChainElement chainParent;
	/**
	 * These interpolators are shared by all the animators this object builds.
	 */
	public EasingInterpolator sineInOutInterpolator = new EasingInterpolator(Ease.SINE_IN_OUT);
	public EasingInterpolator sineOutInterpolator = new EasingInterpolator(Ease.SINE_OUT);

	public SeatAvatar(ViewGroup root, GameEventChainElement parentElement, Activity activity)
	{
		this.activity = activity;
		avatarImage = new CircleImageView(root.getContext());
		this.chainParent = parentElement;
		background = new BitmapScaledImageView(activity);
		ringGlow = new BitmapScaledImageView(activity);
		progressBar = new BitmapScaledImageView(activity);
		emotButton = new BitmapScaledImageView(activity);

		metrics = new SeatMetrics(activity);

		FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(0, 0);
		backParams.gravity = Gravity.CENTER;

		// The avatar is sized from the seat background image: if that image is 200 px tall, the
		// avatar is 118 x 118 px with a 2 px bottom margin.
		FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams((int) (0.59f * new BJImage(R.drawable.player_avatar_seat_solid, activity).getSize().height), (int) (0.59f * new BJImage(R.drawable.player_avatar_seat_solid, activity).getSize().height));
		avatarParams.bottomMargin = (int) (0.011f * new BJImage(R.drawable.player_avatar_seat_solid, activity).getSize().height);
		avatarParams.gravity = Gravity.CENTER;

		FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		nameParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The name sits 95% of the seat width below the top, and its text size is 9.4% of the seat
		// width.
		nameParams.topMargin = (int) (0.95f * metrics.getSeatWidth());
		nameView = new PlayerNameTextView(activity, (int) (0.094f * metrics.getSeatWidth()));

		FrameLayout.LayoutParams ringGlowParms = new FrameLayout.LayoutParams(new BJImage(R.drawable.seat_down_button_ring_glow, activity).getSize().width, new BJImage(R.drawable.seat_down_button_ring_glow, activity).getSize().height);
		ringGlowParms.gravity = Gravity.CENTER;

		FrameLayout.LayoutParams emotParams = new FrameLayout.LayoutParams((int) (0.9f * new BJImage(R.drawable.emot_button, activity).getSize().width), (int) (0.9f * new BJImage(R.drawable.emot_button, activity).getSize().height));
		emotParams.gravity = Gravity.CENTER_VERTICAL;

		background.setBackgroundResource(R.drawable.player_avatar_seat_solid, backParams);
		avatarImage.setBorderWidth(0);
		ringGlow.setBackgroundResource(R.drawable.seat_down_button_ring_glow);
		progressBar.setBackgroundResource(R.drawable.ingame_seat_progressbar);
		progressBar.setVisibility(View.GONE);

		List<ViewState> emotButtonStates = new ArrayList<>();
		emotButtonStates.add(new ViewState(new int[] {}, R.drawable.emot_button));
		emotButtonStates.add(new ViewState(new int[] {android.R.attr.state_pressed}, R.drawable.emot_button_pressed));
		emotButton.setBackgroundResourcesForStates(emotButtonStates);
		// Moves the emot button left by 13% of its own width, for example about 12 px for a 90 px
		// button.
		emotButton.setX(-0.13f * emotParams.width);

		// Add order sets the drawing order: the spinner is added last and uses the avatar's layout
		// params, so it covers the avatar at the same size and place.
		root.addView(nameView, nameParams);
		root.addView(background, backParams);
		root.addView(avatarImage, avatarParams);
		root.addView(ringGlow, ringGlowParms);
		root.addView(emotButton, emotParams);
		root.addView(progressBar, avatarParams);

		// Every view except the spinner starts hidden until showViews or animateSitIn runs.
		resetViews();
	}


	/**
	 * This is reached through avatarClickListener, which is attached to the emot button, so
	 * tapping that button opens chat.
	 */
	private void onAvatarClicked(View v)
	{
		onChatButtonClicked();
	}

	private void onProfileClicked(final long playerId, View v)
	{
		// startSpin only builds the animator. The profile event carries it so the receiver can
		// start it while the profile loads and cancel it when done.
		startSpin();
		onChainEventOccurred(new ShowPlayerProfileEvent(playerId, spinAnimator));
	}

	public void resetViews()
	{
		avatarImage.setImageDrawable(null);
		avatarImage.setVisibility(ImageView.GONE);
		background.setVisibility(ImageView.GONE);
		nameView.setVisibility(TextView.GONE);
		ringGlow.setVisibility(ImageView.GONE);
		emotButton.setVisibility(ImageView.GONE);
	}

	/**
	 * Starts the set itself and returns it. When it ends, resetViews hides every view and clears
	 * the avatar image. If sitOutViewsAnim is false, the avatar, background, name and emot button
	 * shrink to zero width together in 83 ms.
	 */
	public AnimatorSet animateHide(boolean sitOutViewsAnim)
	{
		AnimatorSet set = new AnimatorSet();
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				resetViews();
				super.onAnimationEnd(animation);
			}
		});
		if(!sitOutViewsAnim)
		{
			ObjectAnimator avatarScaleDown = ObjectAnimator.ofFloat(avatarImage, "scaleX", 0.0f).setDuration(83);
			avatarScaleDown.setInterpolator(sineInOutInterpolator);

			ObjectAnimator backScaleDown = ObjectAnimator.ofFloat(background, "scaleX", 0.0f).setDuration(83);
			backScaleDown.setInterpolator(sineInOutInterpolator);
			ObjectAnimator nameScaleDown = ObjectAnimator.ofFloat(nameView, "scaleX", 0.0f).setDuration(83);
			nameScaleDown.setInterpolator(sineInOutInterpolator);

			ObjectAnimator emotScaleDown = ObjectAnimator.ofFloat(emotButton, "scaleX", 0.0f).setDuration(83);
			emotScaleDown.setInterpolator(sineInOutInterpolator);

			set.playTogether(avatarScaleDown, backScaleDown, nameScaleDown, emotScaleDown);
		}
		else
		{
			// Flip the avatar, its background and the name back and forth, one step after another
			AnimatorSet[] anims = new AnimatorSet[4];
			// Each step runs for 116 ms and starts 133 ms after the previous one. The scale goes
			// to -1, 0, -1 and then 0 at 0, 133, 266 and 399 ms, so the whole set ends at about
			// 515 ms. The emot button is not part of this variant.
			for(int i = 0; i < 4; i++)
			{
				AnimatorSet callerSet = new AnimatorSet();
				ObjectAnimator avatarAnim = ObjectAnimator.ofFloat(avatarImage, "scaleX", (i % 2 == 0) ? -1f : 0).setDuration(116);
				ObjectAnimator backAnim = ObjectAnimator.ofFloat(background, "scaleX", (i % 2 == 0) ? -1f : 0).setDuration(116);
				ObjectAnimator nameAnim = ObjectAnimator.ofFloat(nameView, "scaleX", (i % 2 == 0) ? -1f : 0).setDuration(116);
				callerSet.playTogether(avatarAnim, backAnim, nameAnim);
				callerSet.setInterpolator(sineInOutInterpolator);
				callerSet.setStartDelay(i * 133);
				anims[i] = callerSet;
			}
			set.playTogether(anims);
		}
		set.start();
		// Clicks on the emot button are dropped as soon as the hide begins, not when it ends.
		emotButton.setOnClickListener(null);
		return set;
	}

	public void hideEmotButton()
	{
		emotButton.setOnClickListener(null);
		emotButton.setVisibility(ImageView.GONE);
	}

	/**
	 * One full turn takes 1500 ms at constant speed, repeating without end. The listener shows the
	 * spinner when the animation starts and hides it when it is cancelled.
	 */
	public void startSpin()
	{
		spinAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0.0f, 360f);
		spinAnimator.setDuration(1500);
		spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		spinAnimator.setInterpolator(new LinearInterpolator());
		spinAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationCancel(Animator animation)
			{
				SeatAvatar.getProgressBar(SeatAvatar.this).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				SeatAvatar.getProgressBar(SeatAvatar.this).setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The name is shown at once. The avatar arrives later through onAvatarRequestStarted and
	 * onAvatarReceived, and each call starts a new thread. The click handler keeps playerId so a
	 * tap asks for this player's profile.
	 */
	public void loadPlayer(final long playerId, int size, String name)
	{
		nameView.setText(name);
		AvatarRequest ar = new AvatarRequest(activity, size, playerId, this);
		new Thread(ar).start();
		avatarImage.setOnClickListener(v -> onProfileClicked(playerId, v));
	}

	/**
	 * Each view grows from its current scaleX to 1 over 83 ms. The ring glow is left out.
	 */
	public AnimatorSet animateIn()
	{
		ObjectAnimator avatarAnim = ObjectAnimator.ofFloat(avatarImage, "scaleX", 1.0f);
		ObjectAnimator backAnim = ObjectAnimator.ofFloat(background, "scaleX", 1.0f);
		ObjectAnimator nameAnim = ObjectAnimator.ofFloat(nameView, "scaleX", 1.0f);
		ObjectAnimator emotAnim = ObjectAnimator.ofFloat(emotButton, "scaleX", 1.0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(avatarAnim, backAnim, nameAnim, emotAnim);
		set.setInterpolator(sineInOutInterpolator);
		set.setDuration(83);
		return set;
	}

	/**
	 * Starts explicitly from 1, so views already at zero width jump to full width first. On end
	 * the emot button is hidden and its click handler removed. The other views stay VISIBLE at
	 * zero width.
	 */
	public AnimatorSet animateCollapse()
	{
		ObjectAnimator avatarAnim = ObjectAnimator.ofFloat(avatarImage, "scaleX", 1.0f, 0.0f);
		ObjectAnimator backAnim = ObjectAnimator.ofFloat(background, "scaleX", 1.0f, 0.0f);
		ObjectAnimator nameAnim = ObjectAnimator.ofFloat(nameView, "scaleX", 1.0f, 0.0f);
		ObjectAnimator emotAnim = ObjectAnimator.ofFloat(emotButton, "scaleX", 1.0f, 0.0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(avatarAnim, backAnim, nameAnim, emotAnim);
		set.setDuration(100);
		set.setInterpolator(sineInOutInterpolator);
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				hideEmotButton();
				super.onAnimationEnd(animation);
			}
		});
		return set;
	}

	/**
	 * The avatar image keeps whatever scaleX it already has, while the other four views are
	 * collapsed to zero width.
	 */
	public void showViews()
	{
		avatarImage.setVisibility(View.VISIBLE);
		background.setVisibility(View.VISIBLE);
		nameView.setVisibility(View.VISIBLE);
		ringGlow.setVisibility(View.VISIBLE);
		emotButton.setVisibility(View.VISIBLE);

		background.setScaleX(0);
		nameView.setScaleX(0);
		ringGlow.setScaleX(0);
		emotButton.setScaleX(0);
	}

	/**
	 * After a 100 ms delay, the avatar, background and name grow to full width in 83 ms. Over 500
	 * ms the ring glow grows to 1.6x while fading out, and the emot button grows from nothing on
	 * both axes. The vibrate flag controls both the sit-in sound and whether the emot button is
	 * shown and clickable.
	 */
	public void animateSitIn(final boolean vibrate)
	{
		showViews();
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator avatarAnim = ObjectAnimator.ofFloat(avatarImage, "scaleX", 1.0f).setDuration(83);
		avatarAnim.setInterpolator(sineInOutInterpolator);
		ObjectAnimator backAnim = ObjectAnimator.ofFloat(background, "scaleX", 0.0f, 1.0f).setDuration(83);
		backAnim.setInterpolator(sineInOutInterpolator);
		ObjectAnimator nameAnim = ObjectAnimator.ofFloat(nameView, "scaleX", 0.0f, 1.0f).setDuration(83);
		nameAnim.setInterpolator(sineInOutInterpolator);

		ObjectAnimator ringGlowAlphaAnim = ObjectAnimator.ofFloat(ringGlow, "alpha", 1f, 0).setDuration(500);
		ringGlowAlphaAnim.setInterpolator(sineOutInterpolator);

		ObjectAnimator ringGlowScaleXAnim = ObjectAnimator.ofFloat(ringGlow, "scaleX", 1.0f, 1.6f).setDuration(500);
		ringGlowScaleXAnim.setInterpolator(sineOutInterpolator);

		ObjectAnimator ringGlowScaleYAnim = ObjectAnimator.ofFloat(ringGlow, "scaleY", 1.0f, 1.6f).setDuration(500);
		ringGlowScaleYAnim.setInterpolator(sineOutInterpolator);

		ObjectAnimator emotScaleXAnim = ObjectAnimator.ofFloat(emotButton, "scaleX", 0.0f, 1.0f).setDuration(500);
		emotScaleXAnim.setInterpolator(sineOutInterpolator);

		ObjectAnimator emotScaleYAnim = ObjectAnimator.ofFloat(emotButton, "scaleY", 0.0f, 1.0f).setDuration(500);
		emotScaleYAnim.setInterpolator(sineOutInterpolator);


		set.playTogether(avatarAnim, backAnim, nameAnim, ringGlowAlphaAnim, ringGlowScaleXAnim, ringGlowScaleYAnim, emotScaleXAnim, emotScaleYAnim);
		set.setStartDelay(100);
		// The sound plays when the avatar animator starts, so it also waits for the set's 100 ms
		// start delay.
		avatarAnim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				if(vibrate)
				{
					new BJSound(R.raw.sit_in).play();
				}
				super.onAnimationStart(animation);
			}
		});
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Collapses the ring and restores full opacity, so it is hidden but ready for the
				// next sit-in.
				SeatAvatar.getRingGlow(SeatAvatar.this).setScaleX(0);
				SeatAvatar.getRingGlow(SeatAvatar.this).setAlpha(1f);
				super.onAnimationEnd(animation);
			}
		});
		// When vibrate is false, the emot button is gone and has no click handler.
		emotButton.setVisibility(vibrate ? View.VISIBLE : View.GONE);
		emotButton.setOnClickListener(vibrate ? avatarClickListener : null);
		// Moves the emot button above the spinner, which would otherwise be drawn over it.
		emotButton.bringToFront();
		set.start();
	}


	@Override
	public void onAvatarReceived(Bitmap bitmap)
	{
		avatarImage.setImageBitmap(bitmap);
		avatarImage.invalidate();
	}

	@Override
	public void onAvatarRequestStarted()
	{
		// A default image shows until the real bitmap arrives. A failed request leaves that image
		// in place, because onAvatarReceivedFailed does nothing.
		avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
	}

	@Override
	public void onAvatarReceivedFailed(ResponseError failure) { }

	@Override
	public void onChainEventOccurred(GameEvent event)
	{
		// The parent is fixed at construction; getParentElement returns null and setParentElement
		// does nothing, so chain links can't be read or changed here.
		chainParent.onChainEventOccurred(event);
	}

	@Override
	public GameEventChainElement getParentElement()
	{
		return null;
	}

	@Override
	public void setParentElement(GameEventChainElement parent)
	{

	}

	/**
	 * Although it is named for the avatar, this listener is attached only to the emot button.
	 */
	public View.OnClickListener avatarClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onAvatarClicked(v);
		}
	};

	public final void onChatButtonClicked()
	{
		// Hiding the button after the event lets one tap send only one chat request until
		// enableEmotButton runs again.
		onChainEventOccurred(new ChatButtonActionEvent());
		hideEmotButton();
	}

	/**
	 * Only visibility and the click handler are restored, so a button left at zero width by
	 * animateCollapse stays invisible.
	 */
	public void enableEmotButton()
	{
		emotButton.setVisibility(View.VISIBLE);
		emotButton.setOnClickListener(avatarClickListener);
	}

	/**
	 * These static accessors are what the anonymous animation listeners use to reach this object's
	 * views.
	 */
	public static BitmapScaledImageView getRingGlow(SeatAvatar avatar)
	{
		return avatar.ringGlow;
	}

	public static BitmapScaledImageView getProgressBar(SeatAvatar avatar)
	{
		return avatar.progressBar;
	}

	public void setName(String name)
	{
		nameView.setText(name);
	}
}
