/*
 * Shows a balloon announcing the pair side bet next to a seat. A show event records the anchor
 * point and seat index, picks the balloon's tail side and counts the showing in preferences before
 * fading in. When the fade-in starts, onShowStart waits for layout and then positions the balloon
 * from its measured width and the stored anchor. Clear-bets, the player's own sit-out, the hide
 * event, or a state other than BETTING fade it out.
 */
package com.brisaro.blackjack.views.ingame.tutorial;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShowSideBetTutorialEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialSideBetView extends TutorialBalloonView implements GameEventListener, GameSubView
{
	/**
	 * Holds the seat index from the show event, not a BalloonType id; seat 2 gets a right-pointing
	 * layout and every other seat a left one.
	 */
	public int direction;
	/**
	 * Set by the show event and read only later, in the post-layout runnable, so a show event must
	 * come before fadeIn.
	 */
	public PointF anchor;
	public int balloonWidth;

	public TutorialSideBetView(Context context, TypedGameEventSource gameEventSource)
	{
		super(context);

		gameEventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.SHOW_SIDEBET_TUTORIAL,
				GameEvent.EventType.HIDE_SIDEBET_TUTORIAL, GameEvent.EventType.CLEAR_BETS_ACTION,
				GameEvent.EventType.SIT_OUT, GameEvent.EventType.STATE_UPDATE_EVENT)));

		setText("Side bet available! \nGet a pair in the first\ntwo cards and win.");
	}

	@Override
	public void onShowStart()
	{
		super.onShowStart();

		// The position depends on the measured width, so it is computed in a runnable handed to
		// Utilities.postAfterLayout rather than right away.
		Utilities.postAfterLayout(this, new Runnable()
		{
			@Override
			public void run()
			{
				setAlpha(0.1f);
				balloonWidth = getWidth();
				// Example: anchor (400, 600) and width 300 give x 385 for seat 2, x 199 for other
				// seats, and y 486.
				setX(anchor.x - balloonWidth * (direction == 2 ? 0.05f : 0.67f));
				setY(anchor.y - balloonWidth * 0.38f);
			}
		});
	}

	@Override
	public void onGameEventReceived(GameEvent event)
	{
		switch (event.getEventType())
		{
		case SHOW_SIDEBET_TUTORIAL:
			ShowSideBetTutorialEvent e = (ShowSideBetTutorialEvent) event;
			anchor = e.anchorPoint;
			direction = e.seatIndex;

			// For a DOWN image this puts the stretch region at 88 for seat 2 and at 48 otherwise.
			applyBalloonBackground(BalloonType.DOWN, direction == 2 ? BalloonType.RIGHT : BalloonType.LEFT);

			// Same read-then-write counter as the other tutorial balloons; there is no visibility
			// check, so a repeat show event counts again.
			CommonApplication.getInstance().putInt(getContext().getString(R.string.tutorial_sidebet_preference_key),
					CommonApplication.getInstance().getPreferences()
							.getInt(getContext().getString(R.string.tutorial_sidebet_preference_key), 0) + 1);

			fadeIn();
			bringToFront();
			break;
		case CLEAR_BETS_ACTION:
			fadeOut();
			break;
		case SIT_OUT:
			if (event.concernsMyself())
			{
				fadeOut();
			}
			break;
		case HIDE_SIDEBET_TUTORIAL:
			fadeOut();
			break;
		case STATE_UPDATE_EVENT:
			StateUpdateEvent stateUpdateEvent = (StateUpdateEvent) event;
			if (stateUpdateEvent.state != State.BETTING)
			{
				fadeOut();
			}
			break;
		}
	}

	@Override
	public void removeSubView(ViewGroup root, TypedGameEventSource gameEventSource)
	{
		root.removeView(this);
		gameEventSource.unRegister(this);
	}
}
