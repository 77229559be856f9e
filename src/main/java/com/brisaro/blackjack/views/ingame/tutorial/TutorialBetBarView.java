/*
 * Shows a hand image that points at the bet bar during the betting tutorial and bobs up and down.
 * The constructor adds the view to the root at the hand image's size, hidden, and registers it for
 * five event types. A show event makes it visible and passes a ShowTutorialBetBarRequest up the
 * event chain. Sit-out, hide and any state other than BETTING hide it again. showAt places it and
 * restarts an endless bob; removeSubView cancels that bob and detaches the view.
 */
package com.brisaro.blackjack.views.ingame.tutorial;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShowBetBarTutorialEvent;
import com.brisaro.blackjack.events.ingame.ShowTutorialBetBarRequest;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.TutorialStep;
import com.brisaro.blackjack.views.ingame.GameEventChainImageView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialBetBarView extends GameEventChainImageView implements GameSubView
{
	/**
	 * Starts as an animator that has not been started, so showAt and removeSubView can always
	 * cancel it before any bob has run.
	 */
	public ObjectAnimator bobAnimator = ObjectAnimator.ofFloat(this, "translationY", 0);

	public TutorialBetBarView(Context context, FrameLayout root, GameEventChainElement parentElement,
			TypedGameEventSource gameEventSource)
	{
		super(context);
		setBackgroundResource(R.drawable.tutorial_hand);
		setParentElement(parentElement);
		gameEventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.SHOW_BETBAR_TUTORIAL,
				GameEvent.EventType.HIDE_BETBAR_TUTORIAL, GameEvent.EventType.SHOW_CHIPS, GameEvent.EventType.SIT_OUT,
				GameEvent.EventType.STATE_UPDATE_EVENT)));

		// The layout height set here is what showAt uses to size the bob.
		root.addView(this, new FrameLayout.LayoutParams(new BJImage(R.drawable.tutorial_hand, context).getSize().width,
				new BJImage(R.drawable.tutorial_hand, context).getSize().height));
		// Stays hidden until a SHOW_BETBAR_TUTORIAL event arrives.
		setVisibility(GONE);
	}

	public void hide()
	{
		setVisibility(GONE);
	}

	public void showAt(PointF point)
	{
		setX(point.x);
		setY(point.y);
		bringToFront();

		// Cancels the previous bob so that two infinite animators never drive translationY at
		// once.
		bobAnimator.cancel();
		// The range is computed from getY() at call time; with y 500 and height 100, translationY
		// runs from 476 to 500 and back, 1266 ms each way, forever.
		bobAnimator =
				ObjectAnimator.ofFloat(this, "translationY", getY() - getLayoutParams().height * 0.24f, getY())
						.setDuration(1266);
		bobAnimator.setRepeatMode(ValueAnimator.REVERSE);
		bobAnimator.setRepeatCount(ValueAnimator.INFINITE);
		bobAnimator.start();
	}

	public void show()
	{
		setVisibility(VISIBLE);
	}

	@Override
	public void onGameEventReceived(GameEvent event)
	{
		switch (event.getEventType())
		{
		case SHOW_BETBAR_TUTORIAL:
			ShowBetBarTutorialEvent e = (ShowBetBarTutorialEvent) event;
			// The SWIPE_CHIPS step is ignored entirely: the hand is neither shown nor is a request
			// sent.
			if (e.step == TutorialStep.SWIPE_CHIPS)
			{
				return;
			}
			show();
			// Sends the tutorial step and anchor index on to the element that handles the request.
			onChainEventOccurred(new ShowTutorialBetBarRequest(this, e.step, e.anchorIndex));
			bringToFront();
			break;
		case SHOW_CHIPS:
			// Only raises the hand, keeping it drawn above the chips.
			bringToFront();
			break;
		case SIT_OUT:
			if (event.concernsMyself())
			{
				hide();
			}
			break;
		case HIDE_BETBAR_TUTORIAL:
			hide();
			break;
		case STATE_UPDATE_EVENT:
			StateUpdateEvent stateUpdateEvent = (StateUpdateEvent) event;
			// Any state other than BETTING hides the hand.
			if (stateUpdateEvent.state != State.BETTING)
			{
				hide();
			}
			break;
		}
	}

	@Override
	public void removeSubView(ViewGroup root, TypedGameEventSource gameEventSource)
	{
		// Stops the infinite bob before the view is detached.
		bobAnimator.cancel();
		root.removeView(this);
		gameEventSource.unRegister(this);
	}
}
