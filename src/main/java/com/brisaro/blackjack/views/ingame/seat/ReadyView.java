/*
 * Shows a seat's ready marker. It stays hidden until a PLAYER_READY event for its seat arrives,
 * and a HIDE_PLAYER_READY event for that seat hides it again. Events for other seats return before
 * the superclass sees them.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.content.Context;
import android.widget.FrameLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.GameEventChainImageView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ReadyView extends GameEventChainImageView implements SeatConcernable
{
	public final int seatIndex;

	public ReadyView(Context context, FrameLayout.LayoutParams params, int seatIndex, TypedGameEventSource gameEventSource)
	{
		super(context);
		this.seatIndex = seatIndex;
		gameEventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.PLAYER_READY, GameEvent.EventType.HIDE_PLAYER_READY)));
		setVisibility(GONE);
		// Seats with index 1 or above get the left-facing image; seat 0 gets the right-facing one.
		setBackgroundResource(seatIndex >= 1 ? R.drawable.ready_left : R.drawable.ready_right, params);
	}

	@Override
	public int getSeatIndex()
	{
		return seatIndex;
	}

	@Override
	public void onGameEventReceived(GameEvent event)
	{
		if(!event.concernsSeat(this))
		{
			return;
		}

		// The only other registered type is HIDE_PLAYER_READY, so the else branch handles the
		// hide.
		if(event.getEventType() == GameEvent.EventType.PLAYER_READY)
		{
			setVisibility(VISIBLE);
		}
		else
		{
			setVisibility(GONE);
		}

		super.onGameEventReceived(event);
	}
}
