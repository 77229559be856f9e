/*
 * Shows a "choose your bet" balloon pointing at the side bet controls. It registers for the show
 * and hide events of that tutorial, plus clear-bets, sit-out and state updates. A show event moves
 * the balloon to the event's anchor point and applies a DOWN balloon stretched at the right-hand
 * offset. It also adds one to a preference counter under the side bet controls key, then fades in.
 * Clear-bets, the player's own sit-out, the hide event, or a state other than BETTING fade it out.
 */
package com.brisaro.blackjack.views.ingame.tutorial;

import android.content.Context;
import android.view.ViewGroup;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShowSideBetControlsTutorialEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialSideBetControlsView extends TutorialBalloonView implements GameEventListener, GameSubView
{
	public TutorialSideBetControlsView(Context context, TypedGameEventSource gameEventSource)
	{
		super(context);

		gameEventSource.registerForType(this, new ArrayList<>(Arrays.asList(
				GameEvent.EventType.SHOW_SIDEBET_CONTROLS_TUTORIAL,
				GameEvent.EventType.HIDE_SIDEBET_CONTROLS_TUTORIAL, GameEvent.EventType.CLEAR_BETS_ACTION,
				GameEvent.EventType.SIT_OUT, GameEvent.EventType.STATE_UPDATE_EVENT)));

		setText("Choose your bet here!");
	}

	@Override
	public void onGameEventReceived(GameEvent event)
	{
		switch (event.getEventType())
		{
		case SHOW_SIDEBET_CONTROLS_TUTORIAL:
			// There is no VISIBLE check here, so a repeat show event moves the balloon and
			// increments the counter again, while fadeIn itself does nothing.
			ShowSideBetControlsTutorialEvent showEvt = (ShowSideBetControlsTutorialEvent) event;
			setX(showEvt.anchorPoint.x);
			setY(showEvt.anchorPoint.y);
			applyBalloonBackground(BalloonType.DOWN, BalloonType.RIGHT);

			// A read-then-write increment that starts from 0 when the key is absent.
			CommonApplication.getInstance().putInt(getContext().getString(R.string.tutorial_sidebet_controls_preference_key),
					CommonApplication.getInstance().getPreferences()
							.getInt(getContext().getString(R.string.tutorial_sidebet_controls_preference_key), 0) + 1);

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
		case HIDE_SIDEBET_CONTROLS_TUTORIAL:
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
