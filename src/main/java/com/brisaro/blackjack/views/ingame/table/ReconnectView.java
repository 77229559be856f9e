/*
 * Shows a translucent full-screen "reconnecting" overlay with animated dots. The overlay appears
 * only once the player's own timer has reported remaining time above zero. STATE_UPDATE_EVENT and
 * the player's own SIT_OUT reset that flag. RECONNECT_EVENT shows the overlay when the flag is
 * set. CONNECTED, DISCONNECT and the player's own SIT_OUT hide it and stop the dots.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.protocol.TimeUpdatedEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.LoadingDotsText;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows a message while the connection is being re-established
 */

public class ReconnectView extends PassionRegularTextView implements GameEventListener {

    public final LoadingDotsText dotsText;

    /**
     * Becomes true once this player's TIME_UPDATED reports remaining time above zero, and gates the
     * reconnect overlay. STATE_UPDATE_EVENT and this player's own SIT_OUT clear it.
     */
    public boolean hasTimeElapsed = false;

    public ReconnectView(Context context, TypedGameEventSource eventSource) {
        super(context);
        eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.TIME_UPDATED, GameEvent.EventType.RECONNECT_EVENT, GameEvent.EventType.DISCONNECT, GameEvent.EventType.SIT_OUT, GameEvent.EventType.CONNECTED, GameEvent.EventType.STATE_UPDATE_EVENT)));

        // Semi-transparent black, so the table stays faintly visible behind the text.
        setBackgroundColor(Color.parseColor("#99000000"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonApplication.getInstance().getDisplayMetrics().heightPixels * 0.08f);


        dotsText = new LoadingDotsText(this);
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        switch (event.getEventType()) {
            case STATE_UPDATE_EVENT:
                hasTimeElapsed = false;
                break;
            case TIME_UPDATED:
                if (event.concernsMyself()) {
                    // A remaining time of zero or less does not clear the flag; it only fails to
                    // set it.
                    if (((TimeUpdatedEvent) event).time.remainingTime > 0) {
                        hasTimeElapsed = true;
                    }
                }
                break;
            case RECONNECT_EVENT:
                // The visibility check keeps repeated reconnect events from restarting the dot
                // animation or raising the view again.
                if (hasTimeElapsed && getVisibility() != VISIBLE) {
                    setText(getResources().getString(R.string.reconnecting));
                    setVisibility(VISIBLE);
                    bringToFront();
                    dotsText.startDotting();
                }
                break;
            // Hides the overlay and stops the dots but keeps hasTimeElapsed, so a later reconnect
            // can show the overlay again.
            case DISCONNECT:
                setVisibility(GONE);
                dotsText.stop();
                break;
            case CONNECTED:
                setVisibility(GONE);
                dotsText.stop();
                break;
            case SIT_OUT:
                // Another player's sit-out leaves the overlay and the flag unchanged.
                if (event.concernsMyself()) {
                    hasTimeElapsed = false;
                    setVisibility(GONE);
                    dotsText.stop();
                }
                break;
        }
    }
}
