/*
 * Shows a "tap to deal" balloon during the tutorial. It registers with the event source for five
 * event types. A show event places the balloon at the event's anchor point and picks its side from
 * the seat index. It also adds one to a preference counter under the deal tutorial key, then fades
 * in. Clear-bets, the player's own sit-out, the hide event, or a state other than BETTING fade it
 * out.
 */
package com.brisaro.blackjack.views.ingame.tutorial;

import android.content.Context;
import android.view.ViewGroup;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShowDealTutorialEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialDealView extends TutorialBalloonView implements GameEventListener, GameSubView
{
	public TutorialDealView(Context context, TypedGameEventSource gameEventSource)
	{
		super(context);

		gameEventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.SHOW_DEAL_TUTORIAL,
				GameEvent.EventType.HIDE_DEAL_TUTORIAL, GameEvent.EventType.CLEAR_BETS_ACTION,
				GameEvent.EventType.SIT_OUT, GameEvent.EventType.STATE_UPDATE_EVENT)));

		setText("Tap here to \nstart dealing!");
	}

	@Override
	public void onGameEventReceived(GameEvent event)
	{
		switch (event.getEventType())
		{
		case SHOW_DEAL_TUTORIAL:
			// Ignoring repeat show events while visible also keeps the preference counter from
			// counting one showing twice.
			if (getVisibility() == VISIBLE)
			{
				return;
			}

			ShowDealTutorialEvent showEvt = (ShowDealTutorialEvent) event;
			setX(showEvt.anchorPoint.x);
			setY(showEvt.anchorPoint.y);

			// Seat 0 gets the RIGHT image and every other seat the LEFT one. With direction DOWN,
			// the vertical stretch region sits at 90 rather than 48.
			applyBalloonBackground(
					showEvt.seatIndex == 0 ? BalloonType.RIGHT : BalloonType.LEFT, BalloonType.DOWN);

			// A read-then-write increment that starts from 0 when the key is absent, so the first
			// showing stores 1.
			CommonApplication.getInstance().putInt(getContext().getString(R.string.tutorial_deal_preference_key),
					CommonApplication.getInstance().getPreferences()
							.getInt(getContext().getString(R.string.tutorial_deal_preference_key), 0) + 1);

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
		case HIDE_DEAL_TUTORIAL:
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
