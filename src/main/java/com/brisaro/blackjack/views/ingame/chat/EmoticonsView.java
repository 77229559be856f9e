/*
 * Shows a seat's emoticon picker: one clickable image per visible ChatEmoticon, spread over a half
 * circle above a given point in a frame. The constructor creates and places the images, all GONE,
 * and builds one staggered show and one staggered hide animation over them. Events for this seat
 * drive it: show pops the images in and schedules an automatic hide after three seconds, a reset
 * restarts that countdown, and hide cancels the countdown and fades them out. Picking an emoticon
 * and the countdown both send events up to the parent; removeSubView detaches everything and
 * unsubscribes.
 */
package com.brisaro.blackjack.views.ingame.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.HideEmoticonsAndChatEvent;
import com.brisaro.blackjack.events.protocol.SendEmoticonEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ChatEmoticon;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmoticonsView implements GameEventChainElement, GameEventListener, SeatConcernable, GameSubView
{
	/**
	 * Runs when the three-second countdown ends and asks, through the parent chain, for this
	 * seat's emoticons and chat to be hidden.
	 */
	public Runnable hideRunnable = new Runnable()
	{
		@Override public void run()
		{
			onChainEventOccurred(new HideEmoticonsAndChatEvent(getSeatIndex()));
		}
	};

	public final GameEventChainElement parent;
	public final int seatIndex;

	public List<BitmapScaledImageView> emoticonViews = new ArrayList<>();
	public AnimatorSet showAnimator = new AnimatorSet();
	public AnimatorSet hideAnimator = new AnimatorSet();
	/**
	 * Uses the constructing thread's looper; hideRunnable is only ever posted here, so
	 * removeCallbacksAndMessages(null) clears the countdown.
	 */
	public Handler handler = new Handler();

	public final FrameLayout frame;
	public final float radius;

	public EmoticonsView(int seatIndex, GameEventChainElement parent, TypedGameEventSource eventSource, final FrameLayout frame, PointF position, float radius)
	{
		this.parent = parent;
		this.frame = frame;
		this.seatIndex = seatIndex;
		this.radius = radius;

		// Only these three types are acted on, and onGameEventReceived further filters them to
		// events concerning this seat.
		List<GameEvent.EventType> reactingTo = Arrays.asList(GameEvent.EventType.SHOW_EMOTICONS_AND_CHAT, GameEvent.EventType.RESET_CHAT_TIMER, GameEvent.EventType.HIDE_EMOTICONS_AND_CHAT);
		eventSource.registerForType(this, new ArrayList<>(reactingTo));

		for (final ChatEmoticon emoticon : ChatEmoticon.values())
		{
			// Emoticons not marked visible get no view, so emoticonViews holds only the visible
			// ones, in enum order.
			if (emoticon.isEmoticonVisible())
			{
				BitmapScaledImageView emoticonView = new BitmapScaledImageView(frame.getContext());
				emoticonViews.add(emoticonView);
				RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(new BJImage(emoticon.asset(frame.getContext()), frame.getContext()).getSize().width, new BJImage(emoticon.asset(frame.getContext()), frame.getContext()).getSize().height);
				emoticonView.setVisibility(View.GONE);

				// Spread the visible emoticons over a half circle around the given position
				emoticonView.setX((float) (position.x + radius * 0.9f * Math.cos(Math.toRadians(-(emoticonViews.size() - 1) * 180 / (ChatEmoticon.visibleCount() - 1)))) - emoticonLayoutParams.width / 2.0f);
				// The k-th visible emoticon (k = emoticonViews.size() - 1 after adding) sits at
				// angle -k × 180 / (visibleCount - 1) degrees in integer arithmetic, at 0.9 ×
				// radius; the negative sine places the arc above the point on screen. With 5
				// visible the angles are 0, -45, -90, -135, -180. Subtracting half the image size
				// centers each image on its point.
				emoticonView.setY((float) (position.y + radius * 0.9f * Math.sin(Math.toRadians(-(emoticonViews.size() - 1) * 180 / (ChatEmoticon.visibleCount() - 1))) - emoticonLayoutParams.height / 2.0f));

				emoticonView.setBackgroundResource(emoticon.asset(frame.getContext()));
				emoticonView.setScaleX(0.85f);
				emoticonView.setScaleY(0.85f);
				emoticonView.setVisibility(View.GONE);

				emoticonView.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						// Hides the picker first, then sends the chosen emoticon.
						onChainEventOccurred(new HideEmoticonsAndChatEvent(EmoticonsView.this.getSeatIndex()));
						onChainEventOccurred(new SendEmoticonEvent(emoticon));
					}
				});
				frame.addView(emoticonView, emoticonLayoutParams);
			}
		}

		buildAnimations();
	}

	/**
	 * Called from the constructor after every view is added; each view's index in emoticonViews
	 * sets its delay, so the list is expected not to change afterwards.
	 */
	public final void buildAnimations()
	{
		AnimatorSet[] showAnimations = new AnimatorSet[emoticonViews.size()];
		for (final ImageView item : emoticonViews)
		{
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(item, "alpha", 0.0f, 1.0f)
					.setDuration(300);
			alphaAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			alphaAnimator.addListener(new AnimatorListenerAdapter()
			{
				@Override public void onAnimationStart(Animator animator)
				{
					// The image becomes VISIBLE only when its own alpha animation starts, after
					// that image's start delay.
					item.setVisibility(View.VISIBLE);
					item.bringToFront();
					super.onAnimationStart(animator);
				}
			});

			ObjectAnimator scaleXAnimuator = ObjectAnimator.ofFloat(item, "scaleX", 0.4f, 0.85f)
					.setDuration(316);

			scaleXAnimuator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(item, "scaleY", 0.4f, 0.85f)
					.setDuration(316);

			scaleYAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

			showAnimations[emoticonViews.indexOf(item)] = new AnimatorSet();
			showAnimations[emoticonViews.indexOf(item)].playTogether(alphaAnimator, scaleXAnimuator, scaleYAnimator);
			// Show delays run in reverse list order, 83 ms apart: with 5 views they are 332, 249,
			// 166, 83 and 0 ms, so the last image appears first and the pop-in lasts 332 + 316 =
			// 648 ms.
			showAnimations[emoticonViews.indexOf(item)].setStartDelay((emoticonViews.size() - 1 - emoticonViews.indexOf(item)) * 83);
			item.bringToFront();
		}
		showAnimator.playTogether(showAnimations);

		AnimatorSet[] hideAnimations = new AnimatorSet[emoticonViews.size()];
		for (final ImageView item : emoticonViews)
		{
			final ObjectAnimator alphaHideAnimator = ObjectAnimator.ofFloat(item, "alpha", 0.0f)
					.setDuration(300);
			alphaHideAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			alphaHideAnimator.addListener(new AnimatorListenerAdapter()
			{
				@Override public void onAnimationEnd(Animator animator)
				{
					// GONE at the end of the fade, so hidden images take no clicks.
					item.setVisibility(View.GONE);
					super.onAnimationStart(animator);
				}
			});

			ObjectAnimator scaleXHideAnimuator = ObjectAnimator.ofFloat(item, "scaleX", 0.4f)
					.setDuration(316);

			scaleXHideAnimuator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

			ObjectAnimator scaleYHideAnimator = ObjectAnimator.ofFloat(item, "scaleY", 0.4f)
					.setDuration(316);

			scaleYHideAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			hideAnimations[emoticonViews.indexOf(item)] = new AnimatorSet();
			hideAnimations[emoticonViews.indexOf(item)].playTogether(alphaHideAnimator, scaleXHideAnimuator, scaleYHideAnimator);
			// Hide delays run in list order, so the first image fades first, the reverse of the
			// show sequence; with 5 views the last starts after 332 ms.
			hideAnimations[emoticonViews.indexOf(item)].setStartDelay(emoticonViews.indexOf(item) * 83);
			item.bringToFront();
		}
		hideAnimator.playTogether(hideAnimations);
	}

	@Override public int getSeatIndex()
	{
		return seatIndex;
	}

	@Override public void onChainEventOccurred(GameEvent event)
	{
		parent.onChainEventOccurred(event);
	}

	@Override public GameEventChainElement getParentElement()
	{
		return null;
	}

	@Override public void setParentElement(GameEventChainElement chainElement)
	{

	}

	@Override public void onGameEventReceived(GameEvent event)
	{
		// Events for other seats are dropped here, so each seat's picker reacts only to its own
		// events.
		if (!event.concernsSeat(this))
		{
			return;
		}
		switch (event.getEventType())
		{
		case SHOW_EMOTICONS_AND_CHAT:
			// Cancelling a running hide and any pending countdown first keeps an earlier timer
			// from closing the picker early.
			hideAnimator.cancel();
			handler.removeCallbacksAndMessages(null);
			showAnimator.start();
			// Auto-hides after 3000 ms unless a reset or hide event comes first.
			handler.postDelayed(hideRunnable, 3000);
			break;
		case HIDE_EMOTICONS_AND_CHAT:
			handler.removeCallbacksAndMessages(null);
			showAnimator.cancel();
			hideAnimator.start();
			break;
		case RESET_CHAT_TIMER:
			handler.removeCallbacksAndMessages(null);
			// Restarts the full three seconds from now.
			handler.postDelayed(hideRunnable, 3000);
			break;
		default:
			break;
		}
	}

	@Override public void removeSubView(ViewGroup container, TypedGameEventSource eventSource)
	{
		for (BitmapScaledImageView emoticonView : emoticonViews)
		{
			container.removeView(emoticonView);
		}
		// Clearing the handler keeps a pending hideRunnable from sending an event after removal.
		handler.removeCallbacksAndMessages(null);
		eventSource.unRegister(this);
	}
}
