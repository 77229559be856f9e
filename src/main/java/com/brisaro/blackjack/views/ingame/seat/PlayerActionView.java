/*
 * Shows, for one seat, the name of the action a player just took, as a white text badge on a
 * circular overlay. At construction it registers with the event source for PLAYER_ACTION events
 * only. It starts collapsed to zero width. For each event about its own seat it sets the text and
 * builds a brief show-then-hide animation, which it sends up the event chain instead of running
 * it.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainTextView;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.ShowPlayerActionAnimEvent;
import com.brisaro.blackjack.events.ingame.PlayerActionEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;

public class PlayerActionView extends GameEventChainTextView implements SeatConcernable
{
	public final int seatIndex;
	public PlayerActionView(Context context, int seatIndex, GameEventChainElement parent, TypedGameEventSource gameEventSource, FrameLayout.LayoutParams layoutParams)
	{
		super(context);

		setBackgroundResource(R.drawable.avatar_circle_overlay);
		this.seatIndex = seatIndex;
		setGravity(Gravity.CENTER);
		setParentElement(parent);
		setTextColor(Color.WHITE);
		// Text size scales with the badge height, so a 100 px tall badge gets 28 px text.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams.height * 0.28f);
		setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
		setScaleX(0);
		gameEventSource.registerForType(this, new ArrayList<>(Collections.singletonList(GameEvent.EventType.PLAYER_ACTION)));
	}

	@Override
	public int getSeatIndex()
	{
		return seatIndex;
	}

	@Override
	public void onGameEventReceived(GameEvent event)
	{
		// The superclass is called before the seat check, so it sees every PLAYER_ACTION event,
		// including those for other seats.
		super.onGameEventReceived(event);
		if(!event.concernsSeat(this))
		{
			return;
		}
		// The cast holds because this view registers for PLAYER_ACTION alone.
		PlayerActionEvent pae = (PlayerActionEvent) event;
		setText(pae.actionName);
		AnimatorSet anim = new AnimatorSet();
		// Both animators have zero duration, so the badge snaps to full width at once and snaps
		// back to zero after the 800 ms delay, leaving the text visible for about 800 ms.
		ObjectAnimator showAnim = ObjectAnimator.ofFloat(this, "scaleX", 1.0f);
		showAnim.setDuration(0);
		ObjectAnimator hideAnim = ObjectAnimator.ofFloat(this, "scaleX", 0.0f);
		hideAnim.setDuration(0);
		hideAnim.setStartDelay(800);
		anim.playTogether(showAnim, hideAnim);
		// The set is not started here; it travels up the chain inside the event, along with
		// whether the action is the local player's double down.
		onChainEventOccurred(new ShowPlayerActionAnimEvent(anim, pae.doubleDown));
	}
}
