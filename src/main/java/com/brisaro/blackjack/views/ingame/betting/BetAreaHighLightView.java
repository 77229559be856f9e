/*
 * Shows a pulsing highlight over one seat's betting area, driven only by game events from the
 * parent source. The constructor registers for four event types and starts with the view hidden.
 * onGameEventReceived ignores events for other seats. It starts the alpha pulse on a show event,
 * and it hides and resets the view on a hide event, a round change, or any state update that
 * leaves betting. Handled events are then passed on to the chained superclass.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.ObjectAnimator;
import android.content.Context;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainButton;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import java.util.ArrayList;
import java.util.Arrays;

public class BetAreaHighLightView extends GameEventChainButton implements SeatConcernable {

    public final int seatIndex;
    public final ObjectAnimator alphaAnimator;

    public BetAreaHighLightView(Context context, int seatIndex, TypedGameEventSource parentElement) {
        super(context);
        this.seatIndex = seatIndex;

        parentElement.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.SHOW_BET_HIGHTLIGHT,
                GameEvent.EventType.STATE_UPDATE_EVENT, GameEvent.EventType.ROUND_CHANGED,
                GameEvent.EventType.HIDE_BET_HIGHTLIGHT)));

        setVisibility(GONE);
        // One cycle fades from 0.6 to full opacity in 1333 ms; with infinite repeats in REVERSE
        // mode it then fades back, so the view breathes until cancelled.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1f)
                .setDuration(1333);
        alphaAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        // The highlight is only visual, so it takes no clicks or focus.
        setClickable(false);
        setFocusableInTouchMode(false);
        setFocusable(false);
    }

    @Override
    public int getSeatIndex() {
        return seatIndex;
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        // Events for other seats return here without reaching the superclass chain.
        if (!event.concernsSeat(this)) {
            return;
        }

        switch (event.getEventType()) {
            case SHOW_BET_HIGHTLIGHT:
                // The running check keeps a repeated show event from restarting the pulse
                // mid-cycle.
                if (!alphaAnimator.isRunning()) {
                    setVisibility(VISIBLE);
                    alphaAnimator.start();
                }
                break;
            case HIDE_BET_HIGHTLIGHT:
            case ROUND_CHANGED:
                alphaAnimator.cancel();
                // Cancelling leaves alpha wherever the pulse stood, for example 0.8, so it is
                // reset to 1 before hiding.
                setAlpha(1);
                setVisibility(GONE);
                break;
            case STATE_UPDATE_EVENT:
                StateUpdateEvent stateUpdateEvent = (StateUpdateEvent) event;
                // While the state is still BETTING the highlight stays as it is; any other state
                // hides it and falls through to the default break.
                if (stateUpdateEvent.state == State.BETTING) {
                    break;
                }
                alphaAnimator.cancel();
                setAlpha(1);
                setVisibility(GONE);
            default:
                break;
        }
        super.onGameEventReceived(event);
    }
}
