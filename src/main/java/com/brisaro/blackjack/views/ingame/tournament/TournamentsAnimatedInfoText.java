/*
 * A tournament version of the bottom notification text that replaces the parent's event handling
 * with its own. An animated-text event only records the message, and for the place-your-bets
 * message it also plays a voice-over. Clear-message and round-change events hide the view.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.blackjack.enums.InfoMessage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.AnimatedTextEvent;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.table.NotificationBottomView;

import eu.weldaria.games.R;

public class TournamentsAnimatedInfoText extends NotificationBottomView {
	
	public TournamentsAnimatedInfoText(Context context, FrameLayout containerLayout, TypedGameEventSource eventSource) {
		super(context, containerLayout, eventSource);
	}

	@Override
	public void onGameEventReceived(GameEvent event) {		
		switch (event.getEventType()) {
			case ANIMATED_TEXT_EVENT:
				// message is the inherited field the notification view displays.
				message = ((AnimatedTextEvent)event).message;
				
				if (message == InfoMessage.PLACE_YOUR_BETS) {
					new BJSound(R.raw.your_turn_tobet, BJSound.KIND.VOICE_OVER).play();
				}
				
				break;
			case CLEAR_INFO_MSG:
			case ROUND_CHANGED:
				// INVISIBLE rather than GONE keeps the notification's space in the layout.
				setVisibility(TextView.INVISIBLE);
				break;
			
		}
	}
	
	
	
}
