/*
 * Shows a full-width bar of inactivity notices, laid out from the given ViewProperties. The bar
 * removes itself when told to hide inactivity notices, or when this player sits out. The given
 * child views are attached only when addSubViews is called, which returns the view so the calls
 * can be chained. Hiding removes the bar from its parent and marks it GONE.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brisaro.blackjack.events.EventsCenter;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.ViewProperties;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationInactivityView extends LinearLayout implements GameEventListener {

    public final EventsCenter eventsCenter;
    public final View[] subViews;

    public NotificationInactivityView(Context context, EventsCenter eventsCenter, View[] subViews, ViewProperties viewProperties) {
        super(context);

        this.eventsCenter = eventsCenter;
        this.eventsCenter.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.HIDE_INACTIVITY_NOTIFICATIONS, GameEvent.EventType.SIT_OUT)));

        // Orientation, background, position and height all come from viewProperties, so the same
        // class serves different layouts.
        setOrientation(viewProperties.orientation());
        this.subViews = subViews;

        setPadding(0, (int) getResources().getDimension(R.dimen.notification_msg_top_btm_padding), 0, (int) getResources().getDimension(R.dimen.notification_msg_top_btm_padding));
        setBackgroundResource(viewProperties.background());
        setGravity(Gravity.CENTER);

        setX(viewProperties.position().x);
        setY(viewProperties.position().y);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewProperties.height()));
    }

    /**
     * Detaches the bar from its parent, if it has one, and sets it GONE. The event registration
     * stays in place.
     */
    public final void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setVisibility(GONE);
    }

    /**
     * Call this once after construction. Each call adds every view in subViews again.
     */
    public NotificationInactivityView addSubViews() {
        for (View v : subViews) {
            addView(v);
        }

        return this;
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        switch (event.getEventType()) {
            case HIDE_INACTIVITY_NOTIFICATIONS:
                hide();
                break;
            case SIT_OUT:
                // A sit-out by another player leaves the bar in place.
                if (event.concernsMyself()) {
                    hide();
                }
                break;
        }
    }


}
